package com.talribex.swingers.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.dialog.LoadingDialog;
import com.talribex.swingers.util.AppLifecycleHelper;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.view.BaseView;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate builds the window from hooks, in this order: checkSavedState,
 * onBeforeLayout, createContentFrame (the root; default a vertical LinearLayout), createHeaderView
 * (added at index 0 of the frame; default layout_titlebar), createView (inflated into the frame's
 * R.id.content_view when that is a ViewGroup, else into the frame) and addContentView, then
 * setContentView(frame), ButterKnife.bind, setupToolbar (the header's Toolbar, itself or
 * R.id.toolbar) and createPresenter + attachView. It drives the app-lock and page-analytics hooks
 * of AppLifecycleHelper and answers the chat commands of ChatManager.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView,
        ChatManager.MessageCommandListener {

    private ViewGroup contentFrame;

    private View headerContainer;

    private final List<View> hideableHeaders = new ArrayList<>();

    private ViewPresenter presenter;

    private Handler handler;

    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLifecycleHelper.enableStrictModeOnActivity(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BaseActivity.this.handleMessage(msg);
            }
        };
        checkSavedState(savedInstanceState);
        onBeforeLayout(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        contentFrame = createContentFrame(inflater, savedInstanceState);
        headerContainer = createHeaderView(inflater, contentFrame, savedInstanceState);
        if (headerContainer != null && headerContainer.getParent() == null) {
            contentFrame.addView(headerContainer, 0);
        }
        View contentView = contentFrame.findViewById(R.id.content_view);
        ViewGroup container = contentView instanceof ViewGroup ? (ViewGroup) contentView : contentFrame;
        View view = createView(inflater, container, savedInstanceState);
        // A view inflated with attachToRoot comes back as the container itself and is in place.
        if (view != null && view != container) {
            addContentView(view);
        }
        setContentView(contentFrame);

        ButterKnife.bind(this);

        if (headerContainer != null) {
            View toolbar = headerContainer instanceof Toolbar ? headerContainer
                    : headerContainer.findViewById(R.id.toolbar);
            if (toolbar instanceof Toolbar) {
                setupToolbar((Toolbar) toolbar);
            }
        }

        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * Reads the intent and saved state before any view exists.
     */
    protected void checkSavedState(Bundle savedInstanceState) {
    }

    protected void onBeforeLayout(Bundle savedInstanceState) {
    }

    protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);
        return frame;
    }

    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_titlebar, container, false);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract ViewPresenter createPresenter();

    /**
     * Adds the view made by createView to the frame's content_view, or to the frame itself. A view
     * that already has a parent (inflated with attachToRoot) stays where it is.
     */
    protected void addContentView(View view) {
        if (view.getParent() == null) {
            View container = contentFrame.findViewById(R.id.content_view);
            (container instanceof ViewGroup ? (ViewGroup) container : contentFrame).addView(view);
        }
    }

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public ViewGroup getContentFrame() {
        return contentFrame;
    }

    public View getHeaderContainer() {
        return headerContainer;
    }

    public ViewPresenter getPresenter() {
        return presenter;
    }

    public BaseActivity getSelf() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isFromPush() {
        return getIntent() != null && getIntent().getBooleanExtra("from_push", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onOptionItemSelected(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar's up arrow goes back.
     */
    public boolean onOptionItemSelected(int itemId) {
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- lifecycle hooks

    @Override
    protected void onStart() {
        super.onStart();
        AppLifecycleHelper.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycleHelper.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycleHelper.onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycleHelper.onActivityStopped(this);
        AppLifecycleHelper.checkLockOnResume(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLifecycleHelper.onTrimMemory(this, level);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        hideLoading();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView(false);
        }
        ButterKnife.unbind(this);
        AppLifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- header hiding

    public void registerHideableHeaderView(View header) {
        if (header != null && !hideableHeaders.contains(header)) {
            hideableHeaders.add(header);
        }
    }

    public void setHeaderVisible(boolean visible) {
        for (View header : hideableHeaders) {
            animateHeader(header, visible);
        }
    }

    /**
     * Slides the header up by its height to hide it, back to 0 to show it.
     */
    protected void animateHeader(View header, boolean show) {
        ViewCompat.animate(header).translationY(show ? 0 : -header.getHeight()).setDuration(300L).start();
    }

    // ---------------------------------------------------------------- UI messages

    protected void handleMessage(Message msg) {
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    protected void sendEmptyMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void removeMessages(int what) {
        handler.removeMessages(what);
    }

    // ---------------------------------------------------------------- navigation and views

    public void startActivityOf(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected <T extends View> T findView(View parentView, int viewId) {
        return parentView.findViewById(viewId);
    }

    // ---------------------------------------------------------------- messages to the user

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    public void showToast(int msgResId) {
        ToastUtils.showToast(this, msgResId, Toast.LENGTH_SHORT);
    }

    public void showAlert(String msg) {
        if (msg != null && !isFinishing()) {
            DialogUtils.showMessageDialog(this, msg);
        }
    }

    public void showAlert(int msgResId) {
        showAlert(getString(msgResId));
    }

    @Override
    public void showLoadingMessage(int msgResId) {
        showLoadingMessage(getString(msgResId));
    }

    /**
     * One LoadingDialog, created on first use; later calls only change its message.
     */
    public void showLoadingMessage(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * No message shows nothing; an unknown host shows the network text instead of its message.
     */
    @Override
    public void showError(Throwable e) {
        if (e instanceof UnknownHostException) {
            showToast(R.string.network_not_good);
        } else if (e != null) {
            showError(e.getMessage());
        }
    }

    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void showResponseToast(HttpResponse response) {
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            showToast(response.getMsg());
        }
    }

    /**
     * The response's message in a dialog that only its button closes.
     */
    public void showResponseAlert(HttpResponse response) {
        if (response != null && response.getMsg() != null && !isFinishing()) {
            DialogUtils.showMessageDialogNonCancelable(this, response.getMsg());
        }
    }

    /**
     * The response's message in a dialog that back or a touch outside also closes.
     */
    public void showResponseMessage(HttpResponse response) {
        if (response != null) {
            showAlert(response.getMsg());
        }
    }

    @Override
    public void showResponseError(HttpResponse response) {
        showResponseAlert(response);
    }

    /**
     * The response's message, or the given text when there is no response or no message.
     */
    public void showResponseOrDefault(HttpResponse response, int defaultMsgResId) {
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            showAlert(response.getMsg());
        } else {
            showAlert(defaultMsgResId);
        }
    }

    // ---------------------------------------------------------------- chat commands

    /**
     * The server ended this session: the logout dialog logs out and restarts at the splash.
     */
    @Override
    public void onLogout(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    DialogUtils.showLogoutDialog(BaseActivity.this, msg, null);
                }
            }
        });
    }

    /**
     * The server asks for a reload: the app starts over at the splash, which routes the session
     * anew.
     */
    @Override
    public void onReload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onRemoveConversation(String uid) {
        ChatManager.getInstance().removeConversation(uid);
    }
}
