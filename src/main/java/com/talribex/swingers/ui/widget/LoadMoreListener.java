package com.talribex.swingers.ui.widget;

/**
 * Asked by a list that reached its end for the next page.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
