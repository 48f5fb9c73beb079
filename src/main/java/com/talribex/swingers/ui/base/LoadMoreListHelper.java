/*
 * Extends the list helper for load-more paging. It inflates a NormalLoadMoreListView, strips its
 * dividers and becomes its load-more listener. Each onLoadMore is passed to the presenter given
 * through setLoadMorePresenter and is ignored until one is set. The remaining methods drive the
 * footer of the stored list, so they need createView to have run.
 */
package com.talribex.swingers.ui.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePagedPresenter;
import com.talribex.swingers.ui.widget.LoadMoreListener;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;

/**
 * 加载更多列表基类
 *
 */
public class LoadMoreListHelper extends ListViewHelper implements LoadMoreListener {


    private BasePagedPresenter presenter;

    private NormalLoadMoreListView loadMoreListView;

    public LoadMoreListHelper(SwipeRefreshActivity activity) {
        super(activity);
    }

    public void setLoadMorePresenter(BasePagedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(R.layout.load_more_listview, container, false);
    }

    @Override
    public void setupListView(ListView listView) {
        super.setupListView(listView);
        loadMoreListView = (NormalLoadMoreListView)listView;
        loadMoreListView.setOnLoadMoreListener(this);
        // With a divider height of 0 and footer dividers off, the rows and the load-more footer
        // sit flush.
        loadMoreListView.setDividerHeight(0);
        loadMoreListView.setFooterDividersEnabled(false);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Runs after super.setAdapter, so the footer update sees the new adapter.
        showLoadMoreView();
    }

    public void showLoadMoreView(){
        loadMoreListView.updateFooterAtEnd();
    }

    public void showLoading() {
        loadMoreListView.showLoading();
    }

    public void finishLoadMore() {
        loadMoreListView.resetFooterState();
    }

    public void setLoadMoreFailed(boolean failed) {
        loadMoreListView.setLoadMoreFailed(failed);
    }

    public void setHasMore(boolean hasMore) {
        loadMoreListView.setHasMore(hasMore);
    }

    @Override
    public void onLoadMore() {
        if(presenter != null){
            presenter.loadMore();
        }
    }
}
