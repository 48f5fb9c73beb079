package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * The account email change screen (SendRequestPresenter).
 */
public interface ModifyEmailView extends BaseView {
    void onRequestSuccess(HttpResponse response);

    void onRequestError(HttpResponse response);
}
