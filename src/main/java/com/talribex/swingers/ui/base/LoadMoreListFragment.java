/*
 * Adds load-more paging to the swipe-refresh list fragment. It inflates a NormalLoadMoreListView,
 * registers itself as that list's load-more listener, and forwards each onLoadMore to the
 * presenter's loadMore. The LoadMoreView callbacks drive the list footer directly. Its
 * onActivityCreated runs after the NetworkPresenter and CallPresenter checks of its superclasses,
 * so the single presenter must also be a BasePagedPresenter, or an IllegalArgumentException is
 * thrown.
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

/**
 * 加载更多列表基类
 *
 */
public abstract class LoadMoreListFragment extends SwipeRefreshListFragment implements LoadMoreView, LoadMoreListener {

    private BasePagedPresenter presenter;

    private NormalLoadMoreListView loadMoreListView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoadMorePresenter();
    }

    private void initLoadMorePresenter() {
        ViewPresenter viewPresenter = getPresenter();
        if (!(viewPresenter instanceof BasePagedPresenter)) {
            throw new IllegalArgumentException("LoadMoreListFragment should use a LoadMorePresenter");
        }
        presenter = (BasePagedPresenter) viewPresenter;
    }

    @Override
    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(R.layout.load_more_listview, container, false);
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);
        // The cast relies on load_more_listview inflating a NormalLoadMoreListView; a subclass
        // that overrides createListView with a plain ListView gets a ClassCastException here.
        loadMoreListView = (NormalLoadMoreListView) listView;
        loadMoreListView.setOnLoadMoreListener(this);
    }


    @Override
    public void showLoadingMore() {
        // The footer methods use the list stored during onCreateView, so they must not be called
        // before the view exists.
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
        presenter.loadMore();
    }
}
