package com.talribex.swingers.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks its LoadMoreListener for more when a scroll brings the adapter's last item into view, once
 * per arrival there (with a reversed layout, as in chat, that is the oldest item at the top).
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    private LoadMoreListener loadMoreListener;

    private boolean atEnd;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy == 0) {
            return;
        }
        int count = layoutManager.getItemCount();
        boolean end = count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1;
        if (end && !atEnd && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        atEnd = end;
    }
}
