/*
 * Loading screen whose content and empty views can both be pulled down to refresh. addContentView
 * wraps the content in a SwipeRefreshLayout, and the empty stub is switched to a refreshable
 * layout that gets the same pull handler once inflated. A pull calls requestRefresh, which asks
 * the CallPresenter required in onCreate to load, while setRefreshing and setEmptyRefreshing drive
 * the two spinners.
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

public abstract class SwipeRefreshActivity extends LoadingActivity implements PagedView {
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout contentRefreshLayout;
    private CallPresenter refreshPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRefreshPresenter();
    }

    private void initRefreshPresenter() {
        ViewPresenter presenter = getPresenter();
        // Checked after LoadingActivity's own check, so the presenter must be both a
        // NetworkPresenter and a CallPresenter.
        if (!(presenter instanceof CallPresenter)) {
            throw new IllegalArgumentException("SwipeRefreshActivity must use a RefreshPresenter");
        }
        refreshPresenter = (CallPresenter) presenter;
    }

    @Override
    protected void addContentView(View view) {
        refreshLayout = new SwipeRefreshLayout(this);
        setupRefreshLayout(refreshLayout);
        refreshLayout.addView(view);
        refreshLayout.setRefreshing(false);
        super.addContentView(refreshLayout);
    }

    protected void setupRefreshLayout(SwipeRefreshLayout layout) {
        // Both entries are the accent color, so the spinner shows a single color.
        layout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }
        });
    }

    public void requestRefresh() {
        refreshPresenter.load();
    }

    public void setRefreshEnabled(boolean enabled) {
        // Nothing happens before addContentView or when the state already matches; disabling stops
        // a running spinner first.
        if (refreshLayout != null && refreshLayout.isEnabled() != enabled) {
            if (!enabled && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            refreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Ignored until addContentView has created the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void setEmptyRefreshing(boolean refreshing) {
        // Ignored until the empty view has been inflated as a SwipeRefreshLayout.
        if (contentRefreshLayout != null) {
            contentRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    protected void prepareEmptyStub(ViewStub stub) {
        super.prepareEmptyStub(stub);
        // Runs before inflation, so showEmpty later inflates the refreshable layout.
        stub.setLayoutResource(R.layout.layout_refresh_empty_text);
    }

    @Override
    protected void bindEmptyView(View emptyView) {
        super.bindEmptyView(emptyView);
        // the empty view can be pulled to refresh itself
        if (emptyView instanceof SwipeRefreshLayout) {
            this.contentRefreshLayout = (SwipeRefreshLayout) emptyView;
            setupRefreshLayout(contentRefreshLayout);
            // Both presenter flags are reset once, at the moment the empty view first inflates.
            refreshPresenter.setLoaded(false);
            refreshPresenter.setLoading(false);
        }
    }
}
