/*
 * Success and failure both receive the raw HttpResponse, so the screen reads any message from it.
 */
package com.talribex.swingers.mvp.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.BaseView;

/**
 * The password-reset mail screen (ActionPresenter.sendAction).
 */
public interface FindPasswordView extends BaseView {
    void showSuccess(HttpResponse response);

    void showError(HttpResponse response);
}
