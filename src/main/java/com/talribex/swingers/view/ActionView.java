package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Reports a single action's result: done with its response, or an error.
 */
public interface ActionView extends BaseView {

    void showActionDone(HttpResponse response);

    void showError(HttpResponse response);

}
