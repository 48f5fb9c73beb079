package com.talribex.swingers.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePagedPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.widget.LoadMoreListener;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;
import com.talribex.swingers.view.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh list screen whose page comes from its own presenter, while the list rows are
 * paged by presenters added later with addPresenter: the list's footer asks them for more. Room
 * for a bar at the bottom is in the content layout's parent.
 */
public abstract class BaseLoadMoreBottomActivity extends SwipeRefreshListViewActivity
        implements LoadMoreView, LoadMoreListener {

    private NormalLoadMoreListView loadMoreListView;

    private final List<ViewPresenter> presenters = new ArrayList<>();

    @Override
    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(R.layout.load_more_listview, container, false);
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);
        loadMoreListView = (NormalLoadMoreListView) listView;
        loadMoreListView.setOnLoadMoreListener(this);
    }

    /**
     * The view that holds the list; a bottom bar goes into its parent.
     */
    public View getContentLayout() {
        return (View) getListView().getParent();
    }

    /**
     * A further presenter, destroyed and detached with this screen; a paged one serves the list's
     * load-more.
     */
    public void addPresenter(ViewPresenter presenter) {
        if (presenter != null && !presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    /**
     * Turns the list's load-more on or off.
     */
    public void setLoadingMore(boolean enabled) {
        loadMoreListView.setHasMore(enabled);
    }

    @Override
    public void onLoadMore() {
        for (ViewPresenter presenter : presenters) {
            if (presenter instanceof BasePagedPresenter) {
                ((BasePagedPresenter) presenter).loadMore();
            }
        }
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
    protected void onDestroy() {
        for (ViewPresenter presenter : presenters) {
            presenter.onDestroy();
            presenter.detachView(false);
        }
        super.onDestroy();
    }
}
