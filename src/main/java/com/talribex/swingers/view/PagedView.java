package com.talribex.swingers.view;

/**
 * A LoadingView that can be pulled to refresh (CallPresenter).
 */
public interface PagedView extends LoadingView {
    void setRefreshing(boolean refreshing);

    void setEmptyRefreshing(boolean refreshing);
}
