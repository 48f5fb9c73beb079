package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Reports send errors separately from other errors.
 */
public interface PasswordView extends BaseView {

    void showSendError(HttpResponse response);

    void showError(HttpResponse response);

}
