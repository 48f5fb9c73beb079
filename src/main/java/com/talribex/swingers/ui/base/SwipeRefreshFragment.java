/*
 * Wraps the loading fragment's content in a SwipeRefreshLayout whose pull gesture calls refresh,
 * which asks the presenter to load. It also gives the empty state its own pull-to-refresh: it
 * switches the empty ViewStub to layout_refresh_empty_text and wires the inflated layout the same
 * way. The presenter must also be a CallPresenter, checked in onActivityCreated.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.CallPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.PagedView;

public abstract class SwipeRefreshFragment extends LoadingFragment implements PagedView {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only if the root of the inflated empty layout is a SwipeRefreshLayout; otherwise
     * setEmptyRefreshing does nothing.
     */
    private SwipeRefreshLayout emptySwipeRefreshLayout;
    private CallPresenter refreshPresenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super.onActivityCreated runs LoadingFragment's NetworkPresenter check before this CallPresenter check.
        super.onActivityCreated(savedInstanceState);
        initRefreshPresenter();
    }

    private void initRefreshPresenter() {
        ViewPresenter presenter = getPresenter();
        if (!(presenter instanceof CallPresenter)) {
            throw new IllegalArgumentException("SwipeRefreshFragment must use a RefreshPresenter");
        }
        refreshPresenter = (CallPresenter) presenter;
    }

    @Override
    protected void addContentView(View contentView) {
        // 添加SwipeRefresh
        swipeRefreshLayout = new SwipeRefreshLayout(contentView.getContext());
        // Colors and the listener are set before the content is added, and the layout takes the
        // content view's context.
        setupSwipeRefresh(swipeRefreshLayout);
        // 添加内容
        swipeRefreshLayout.addView(contentView);
        // Starts idle; setRefreshing later reflects the presenter's state.
        swipeRefreshLayout.setRefreshing(false);
        super.addContentView(swipeRefreshLayout);
    }

    protected void setupSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        // The same accent color is passed twice, which gives a single-color spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeRefreshFragment.this.refresh();
            }
        });
    }

    public void refresh() {
        refreshPresenter.load();
    }

    /**
     * set swipe refresh enable
     *
     * @param enabled
     */
    public void setRefreshEnabled(boolean enabled) {
        // Acts only on an actual change. When disabling while isRefreshing() is true, refreshing is stopped
        // first.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isEnabled() != enabled) {
            // Example: scrolling down mid-refresh passes false, so the spinner stops and the
            // gesture is disabled; the next scroll event with false changes nothing.
            if (!enabled && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * set swipe refreshing
     *
     * @param refresh
     */
    @Override
    public void setRefreshing(boolean refresh) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refresh);
        }
    }

    /**
     * set swipe refreshing of the empty view
     *
     * @param refresh
     */
    @Override
    public void setEmptyRefreshing(boolean refresh) {
        if (emptySwipeRefreshLayout != null) {
            emptySwipeRefreshLayout.setRefreshing(refresh);
        }
    }


    @Override
    protected void onEmptyViewStubReady(ViewStub stub) {
        super.onEmptyViewStubReady(stub);
        // This must happen before the stub inflates, which is why it uses the stub-ready hook that
        // bindViews calls.
        stub.setLayoutResource(R.layout.layout_refresh_empty_text);
    }

    @Override
    protected void onEmptyViewInflated(View view) {
        super.onEmptyViewInflated(view);
        if (view instanceof SwipeRefreshLayout) {
            emptySwipeRefreshLayout = (SwipeRefreshLayout) view;
            setupSwipeRefresh(emptySwipeRefreshLayout);
            refreshPresenter.setLoaded(false);
            refreshPresenter.setLoading(false);
        }
    }

    @Override
    public void showError(Throwable e) {
        super.showError(e);
        if (refreshPresenter != null) {
            // Stops the presenter's refreshing state after any error, even when the toast above
            // showed nothing.
            refreshPresenter.setRefreshing(false);
        }
    }
}
