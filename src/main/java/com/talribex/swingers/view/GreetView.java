package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Reports greet failures separately from other errors.
 */
public interface GreetView extends BaseView {

    void showGreetError(HttpResponse response);

    void showError(HttpResponse response);

}
