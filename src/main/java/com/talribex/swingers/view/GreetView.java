package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * The account destroy screen (AccountBindPresenter): success or error.
 */
public interface GreetView extends BaseView {

    void onSuccess(HttpResponse response);

    void onError(HttpResponse response);
}
