package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * The report screen (SimpleRequestPresenter): request success or failure.
 */
public interface PasswordView extends BaseView {

    void onRequestSuccess(HttpResponse response);

    void onRequestFailed(HttpResponse response);
}
