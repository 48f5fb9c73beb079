/*
 * Gives presenter-backed fragments a shared lifecycle. onViewCreated binds views, then creates and
 * attaches the presenter. onActivityCreated caches the activity and builds the UI Handler, and
 * onDestroyView tears the presenter and the bindings down again. Subclasses post messages through
 * sendUiMessage and the related helpers, and receive them in handleUiMessage, which runs only
 * while the fragment is added. postEvent walks the child fragment tree. The toast, loading-dialog
 * and error-dialog helpers check the cached activity for null, so they show nothing before
 * onActivityCreated has run.
 */
package com.talribex.swingers.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.BaseView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.dialog.LoadingDialog;
import com.talribex.swingers.util.AppLifecycleHelper;
import com.talribex.swingers.util.DebugUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.InputValidator;
import com.talribex.swingers.util.ToastUtils;

import java.net.UnknownHostException;
import java.util.List;

/**
 * Base for presenter-backed fragments. It binds views, owns a Handler that hands messages on only
 * while isAdded() is true, and relays posted events through nested child fragments.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Cached in onActivityCreated and never cleared here; the toast, loading and dialog helpers
     * test it for null and stay silent until it is set.
     */
    protected Activity activity;

    protected Handler handler;

    /**
     * Holds the last value passed to setUserVisibleHint, returned by isVisibleToUser.
     */
    protected boolean visible = false;

    /**
     * Created at most once per fragment instance by initPresenter, so a view that is destroyed and
     * recreated is attached to the same presenter again.
     */
    private ViewPresenter presenter;

    /**
     * Set only after the handler is assigned, so true implies a non-null handler; postEvent relays
     * nothing until then.
     */
    protected boolean handlerReady = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init view and save view references
        if (view != null) {
            ButterKnife.bind(this, view);
        }
        // init presenter
        initPresenter();
        if (presenter != null) {
            // Attaching after ButterKnife.bind means any view callbacks the presenter makes find
            // the bound fields already set.
            presenter.attachView(this);
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLifecycleHelper.onFragmentAttached(this);
        activity = getActivity();
        // The no-argument Handler binds to the Looper of the thread that calls onActivityCreated.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive while isAdded() is false are logged and dropped instead of
                // handled.
                if (isAdded()) {
                    handleUiMessage(msg);
                } else {
                    DebugUtils.log("Swingers", "Fragment [" + BaseFragment.this.getClass().getName() + "]  not attached to Activity,handleUiMessage method invoke failed");
                }
            }
        };
        handlerReady = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Teardown runs with each view rather than in the fragment's onDestroy; because
            // initPresenter keeps the same presenter, a recreated view reattaches to it in
            // onViewCreated.
            presenter.onDestroy();
            presenter.detachView(this.getRetainInstance());
        }
        ButterKnife.unbind(this);
    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    protected abstract ViewPresenter createPresenter();

    @Override
    public void onResume() {
        super.onResume();
        AppLifecycleHelper.onFragmentCreated(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLifecycleHelper.onFragmentResumed(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLifecycleHelper.watchFragment(this);
    }

    /**
     * Empty hook that receives each message sent through the send helpers, on the handler's
     * thread, but only while isAdded() is true.
     */
    protected void handleUiMessage(Message msg) {

    }

    protected void sendUiMessage(int what) {
        // The send and remove helpers do nothing before onActivityCreated has created the handler.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected void removeUiMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Example: sendUiMessageDelayed(1, 500) queues what=1 to arrive 500 ms later, and
     * removeUiMessage(1) before then cancels it.
     */
    protected void sendUiMessageDelayed(int what, long delayTime) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayTime);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hooks fire on every call, even when the hint repeats the previous value.
        this.visible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public boolean isVisibleToUser() {
        return visible;
    }

    /**
     * fragment visible
     */
    public void onVisible() {

    }

    /**
     * fragment invisible
     */
    public void onInvisible() {

    }

    /**
     * 分发事件
     *
     * @param event
     */
    public void postEvent(int event, Object obj) {
        // Events are dropped before onActivityCreated has run or while isAdded() is false. Each BaseFragment child runs
        // the same checks and passes the event on to its own children.
        if (handlerReady && isAdded()) {
            dispatchToChildFragments(event, obj);
        }
    }

    /**
     * 事件分发到子栈中
     *
     * @param event
     * @param obj
     */
    private void dispatchToChildFragments(int event, Object obj) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager == null) {
            return;
        }
        List<Fragment> list = childFragmentManager.getFragments();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Fragment fragment : list) {
            // getFragments() can hold null slots; instanceof is false for null, so those are
            // skipped along with non-BaseFragment children.
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                // Recursion example: parent to child A to grandchild B. If A is not added, A's own
                // check in postEvent stops the event before it reaches B.
                baseFragment.postEvent(event, obj);
            }
        }
    }

    protected void openActivity(Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        startActivity(intent);
    }

    public void showToast(String msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Before onActivityCreated has cached the activity, no toast is shown.
     */
    public void showToastWithDuration(String msg, int duration) {
        if (activity != null) {
            ToastUtils.showToast(activity, msg, duration);
        }
    }

    public void showToastResId(int msgResId) {
        showToastResIdWithDuration(msgResId, Toast.LENGTH_SHORT);
    }

    public void showToastResIdWithDuration(int msgResId, int duration) {
        if (activity != null) {
            ToastUtils.showToast(activity, msgResId, duration);
        }
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so the result is null while the fragment is not attached.
        return getActivity();
    }

    private LoadingDialog loadingDialog;

    @Override
    public void showLoadingMessage(int msgResId) {
        showLoading(getString(msgResId));
    }

    public void showLoading(String msg) {
        if (activity != null) {
            // One dialog per fragment, created on first use and reused with a new message on each
            // call.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // cancel is called only while the dialog is showing; with no dialog or a hidden one, this
        // does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void showError(Throwable e) {
        // A null throwable or an empty message shows nothing, even for UnknownHostException. An
        // UnknownHostException that has text shows the network_not_good string instead of its own
        // message.
        if (e != null) {
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                if (e instanceof UnknownHostException) {
                    showToastResId(R.string.network_not_good);
                } else {
                    showToast(msg);
                }
            }
        }
    }

    @Override
    public void showResponseToast(HttpResponse response) {
        if (response != null) {
            String msg = response.getMsg();
            // Messages that InputValidator.isEmpty judges empty produce no toast.
            if (!InputValidator.isEmpty(msg)) {
                showToast(msg);
            }
        }
    }

    public void showErrorDialog(String msg) {
        if (activity != null && msg != null) {
            // Shows msg as an alert with no title; a null msg or an unset activity shows nothing.
            DialogUtils.showAlertDialog(activity, null, msg, null, false);
        }
    }

    public void showErrorDialogResId(int msgResId) {
        if (activity != null) {
            DialogUtils.showAlertDialog(activity, null, getString(msgResId), null, false);
        }
    }

    public void showResponseError(HttpResponse response) {
        showErrorDialog(response.getMsg());
    }

    protected <T extends View> T findView(View parentView, int viewId) {
        // The return type is inferred from the caller's variable, so a wrong view type fails with
        // a ClassCastException at the assignment, not inside this method.
        return parentView.findViewById(viewId);
    }

    public ViewPresenter getPresenter() {
        // Null until onViewCreated has run createPresenter; the subclasses' onActivityCreated
        // checks read the presenter through this getter.
        return presenter;
    }

    /**
     * While another screen part covers this fragment (an open chat over the conversation list),
     * its menu items are withdrawn.
     */
    public void setInteractive(boolean interactive) {
        setMenuVisibility(interactive);
    }
}
