package com.talribex.swingers.view;

/**
 * The settings screen (CacheClearPresenter). Both callbacks take no arguments.
 */
public interface ContactView extends BaseView {

    void onLogoutFinished();

    void onCacheCleared();
}
