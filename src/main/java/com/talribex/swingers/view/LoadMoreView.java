package com.talribex.swingers.view;

/**
 * A PagedView whose list loads further pages at its footer (BasePagedPresenter).
 */
public interface LoadMoreView extends PagedView {
    void showLoadingMore();

    void resetFooterState();

    void setLoadMoreFailed(boolean failed);

    void setHasMore(boolean hasMore);
}
