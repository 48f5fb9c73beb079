package com.talribex.swingers.view;

/**
 * A screen with one page that is loading, shown, empty or offered for reload (NetworkPresenter).
 */
public interface LoadingView extends BaseView {
    void showContent();

    void showLoadingView();

    void showReload();

    void showEmpty(String msg);

    String getEmptyText();

    void showToast(String msg);

    String getDefaultErrorMessage();
}
