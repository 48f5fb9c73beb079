package com.talribex.swingers.view;

import android.content.Context;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * What every presenter and ViewSubscriber may ask of a screen. BaseActivity and BaseFragment
 * implement it.
 */
public interface BaseView {
    Context getContext();

    void showLoadingMessage(int msgResId);

    void hideLoading();

    void showError(Throwable e);

    void showResponseToast(HttpResponse response);

    void showResponseError(HttpResponse response);
}
