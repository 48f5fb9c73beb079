package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Reports only errors: general, delete, join and leave, each through its own callback.
 */
public interface ActivityView extends BaseView {

    void showError(HttpResponse response);

    void showDeleteError(HttpResponse response);

    void showJoinError(HttpResponse response);

    void showLeaveError(HttpResponse response);
}
