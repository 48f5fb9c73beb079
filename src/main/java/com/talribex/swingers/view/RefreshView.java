package com.talribex.swingers.view;

/**
 * Has a single callback, onRefresh, which takes no arguments.
 */
public interface RefreshView extends BaseView {

    void onRefresh();
}
