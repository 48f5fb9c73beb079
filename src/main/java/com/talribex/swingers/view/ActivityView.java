package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * The account safety screen (ChatRequestPresenter): results of the empty request and of the mail request.
 */
public interface ActivityView extends BaseView {

    void onEmptyRequestSuccess(HttpResponse response);

    void onEmptyRequestFailed(HttpResponse response);

    void onRequestSuccess(HttpResponse response);

    void onRequestFailed(HttpResponse response);
}
