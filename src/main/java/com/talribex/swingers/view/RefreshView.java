package com.talribex.swingers.view;

/**
 * Has a single callback, onSplashFinished, which takes no arguments.
 */
public interface RefreshView extends BaseView {

    void onSplashFinished();
}
