package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Reports a single action's result (UserFollowPresenter): success or failure with its response.
 */
public interface ActionView extends BaseView {

    void onActionSuccess(HttpResponse response);

    void onActionFailed(HttpResponse response);
}
