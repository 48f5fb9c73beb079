/*
 * Base for a list screen that loads further pages when the user reaches the end. It swaps in a
 * NormalLoadMoreListView layout and registers itself as that view's load-more listener. It
 * forwards the footer-state calls (loading, failed, has-more, reset) to the list view and passes
 * each load-more request to the presenter, which onCreate requires to be a BasePagedPresenter.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePagedPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.LoadMoreView;
import com.talribex.swingers.ui.widget.LoadMoreListener;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;

public abstract class LoadMoreListViewActivity extends SwipeRefreshListViewActivity implements LoadMoreView, LoadMoreListener {
    private NormalLoadMoreListView loadMoreListView;
    private BasePagedPresenter loadMorePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadMorePresenter();
    }

    private void initLoadMorePresenter() {
        ViewPresenter presenter = getPresenter();
        // Checked after super.onCreate; any other presenter type, or null, throws.
        if (!(presenter instanceof BasePagedPresenter)) {
            throw new IllegalArgumentException("LoadMoreListViewActivity should use a LoadMorePresenter");
        }
        loadMorePresenter = (BasePagedPresenter) presenter;
    }

    @Override
    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        // The cast in setupListView relies on this layout's root being a NormalLoadMoreListView,
        // and an override must keep that.
        return (ListView) inflater.inflate(R.layout.load_more_listview, container, false);
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);
        this.loadMoreListView = (NormalLoadMoreListView) listView;
        // From here on the list view calls onLoadMore on this activity.
        this.loadMoreListView.setOnLoadMoreListener(this);
    }

    @Override
    public void showLoadingMore() {
        loadMoreListView.showLoading();
    }

    @Override
    public void resetFooterState() {
        loadMoreListView.resetFooterState();
    }

    @Override
    public void setLoadMoreFailed(boolean failed) {
        loadMoreListView.setLoadMoreFailed(failed);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        loadMoreListView.setHasMore(hasMore);
    }

    @Override
    public void onLoadMore() {
        // Reached from the list view's load-more callback; the presenter decides what page to
        // fetch.
        loadMorePresenter.loadMore();
    }
}
