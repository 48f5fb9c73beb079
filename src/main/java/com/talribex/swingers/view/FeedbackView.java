package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Reports only errors: general, block, send and delete, each through its own callback.
 */
public interface FeedbackView extends BaseView {

    void showError(HttpResponse response);

    void showBlockError(HttpResponse response);

    void showSendError(HttpResponse response);

    void showDeleteError(HttpResponse response);

}
