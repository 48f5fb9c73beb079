package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * The partner profile screen (UserProfilePresenter): save and unbind results.
 */
public interface FeedbackView extends BaseView {

    void onBindSuccess(HttpResponse response);

    void onBindFailure(HttpResponse response);

    void onUnbindSuccess(HttpResponse response);

    void onUnbindFailure(HttpResponse response);
}
