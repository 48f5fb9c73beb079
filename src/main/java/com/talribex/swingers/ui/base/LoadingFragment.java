/*
 * Lays out a fragment as a header slot plus a content area that can be swapped for a loading,
 * empty or reload state. onCreateView inflates frame_loading and fills both slots from the
 * subclass factories. onActivityCreated then looks up the state views, hands the empty and reload
 * ViewStubs to subclass hooks, and requires a NetworkPresenter. Each show method leaves one state
 * visible and inflates the empty or reload stub lazily on first use. Becoming user-visible or
 * pressing the reload button asks the presenter to refresh.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.NetworkPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.LoadingView;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.ResourceUtils;

public abstract class LoadingFragment extends BaseFragment implements LoadingView {

    /**
     * The base presenter, cast; it is null until onActivityCreated, so the visibility hooks and
     * reload do nothing before then.
     */
    private NetworkPresenter networkPresenter;
    /**
     * generate root view
     */
    private View rootView;
    private View loadingView;
    private View emptyView;
    private View reloadView;
    /**
     * Found through the same content_view id as contentLayout, but bound in bindViews rather than
     * in onCreateView.
     */
    private View contentView;
    private LinearLayout headerLayout;
    private LinearLayout contentLayout;

    private TextView emptyTextView;
    /**
     * Each stub stays referenced after inflation; the emptyView and reloadView null checks keep it
     * from being inflated twice, which a ViewStub does not allow.
     */
    private ViewStub emptyViewStub;
    private ViewStub reloadViewStub;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createRootView(inflater, container, savedInstanceState);

        // Both slots must exist in frame_loading before the factory views are added below.
        headerLayout = (LinearLayout) findView(rootView, R.id.header_title);
        contentLayout = (LinearLayout) findView(rootView, R.id.content_view);

        View headerView = createHeaderView(inflater, container, savedInstanceState);
        View contentView = createContentView(inflater, container, savedInstanceState);

        addHeaderView(headerView);
        addContentView(contentView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        initLoadingPresenter();
    }

    private void initLoadingPresenter() {
        ViewPresenter viewPresenter = getPresenter();
        if (!(viewPresenter instanceof NetworkPresenter)) {
            throw new IllegalArgumentException("LoadingFragment must use a LoadingPresenter");
        }
        networkPresenter = (NetworkPresenter) viewPresenter;
    }

    /**
     * @param view header view
     */
    protected void addHeaderView(View view) {
        // Only the first non-null header is kept; a later call while the slot already holds a
        // child is ignored.
        if (view != null && headerLayout != null && headerLayout.getChildCount() == 0) {
            headerLayout.addView(view);
        }
    }

    /**
     * @param view content view
     */
    protected void addContentView(View view) {
        if (view != null) {
            contentLayout.addView(view);
        }
    }

    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root element of frame_loading are not
        // applied.
        return inflater.inflate(R.layout.frame_loading, null);
    }

    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    private void bindViews() {
        View rootView = getView();
        // getView() returns the root from onCreateView; if it is null, no state views are bound,
        // and the null-tolerant setViewVisible leaves every show method without effect.
        if (rootView != null) {
            contentView = findView(rootView, R.id.content_view);
            loadingView = findView(rootView, R.id.loading_view);
            emptyViewStub = (ViewStub) findView(rootView, R.id.empty_viewstub);
            reloadViewStub = (ViewStub) findView(rootView, R.id.reload_viewstub);
            if (emptyViewStub != null) {
                // The hooks run before any inflation, so a subclass can still change a stub's
                // layout, as the swipe-refresh subclass does.
                onEmptyViewStubReady(emptyViewStub);
            }
            if (reloadViewStub != null) {
                onReloadViewStubReady(reloadViewStub);
            }
        }
    }

    protected void onEmptyViewStubReady(ViewStub stub) {

    }

    protected void onReloadViewStubReady(ViewStub stub) {

    }

    protected void onEmptyViewInflated(View view) {

    }

    protected void onReloadViewInflated(View view) {

    }

    protected void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // Any running animation is cleared before hiding, so it stops on the view that is
                // gone.
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showContent() {
        setViewVisible(contentView, true);
        setViewVisible(loadingView, false);
        setViewVisible(emptyView, false);
        setViewVisible(reloadView, false);
    }

    @Override
    public void showLoadingView() {
        setViewVisible(contentView, false);
        setViewVisible(loadingView, true);
        setViewVisible(emptyView, false);
        setViewVisible(reloadView, false);
    }

    @Override
    public void showReload() {
        setViewVisible(contentView, false);
        setViewVisible(loadingView, false);
        setViewVisible(emptyView, false);
        // The first call inflates the reload stub and fires onReloadViewInflated once; later calls
        // reuse the same view.
        if (reloadView == null && reloadViewStub != null) {
            reloadView = reloadViewStub.inflate();
            onReloadViewInflated(reloadView);
        }
        if (reloadView != null) {
            setViewVisible(reloadView, true);
            View reloadButton = reloadView.findViewById(R.id.reload_btn);
            if (reloadButton != null) {
                // The listener is set again on every showReload call and replaces the previous
                // one.
                reloadButton.setOnClickListener(new ClickHandler() {
                    @Override
                    public void onViewClicked(int viewId) {
                        LoadingFragment.this.reload();
                    }
                });
            }
        }
    }

    @Override
    public void showEmpty(String text) {
        setViewVisible(contentView, false);
        setViewVisible(loadingView, false);
        setViewVisible(reloadView, false);
        if (emptyView == null && emptyViewStub != null) {
            emptyView = emptyViewStub.inflate();
            // Text is set only if the inflated layout contains empty_text; otherwise the empty
            // state shows without the passed text.
            emptyTextView = (TextView) findView(emptyView, R.id.empty_text);
            onEmptyViewInflated(emptyView);
        }
        if (emptyView != null) {
            setViewVisible(emptyView, true);
            if (emptyTextView != null) {
                emptyTextView.setText(text);
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (networkPresenter != null) {
            // Each time the hint turns true, a refresh is requested from the presenter.
            networkPresenter.refresh();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (networkPresenter != null) {
            networkPresenter.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (networkPresenter != null) {
            // Runs after BaseFragment has destroyed and detached the presenter, leaving it marked
            // as neither loaded nor loading for the next view.
            networkPresenter.setLoaded(false);
            networkPresenter.setLoading(false);
        }
    }

    /**
     * reload data
     */
    protected void reload() {
        if (networkPresenter != null) {
            networkPresenter.refresh();
        }
    }

    @Override
    public String getEmptyText() {
        return ResourceUtils.getString(R.string.no_data);
    }

    @Override
    public String getDefaultErrorMessage() {
        return ResourceUtils.getString(R.string.network_not_good);
    }

}
