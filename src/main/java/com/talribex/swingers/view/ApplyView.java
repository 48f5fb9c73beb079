package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * The timeline comment screen (ApplyPresenter.fetchUsers posts the comment).
 */
public interface ApplyView extends BaseView {
    void onCommentSuccess(HttpResponse response);

    void onCommentFailure(HttpResponse response);
}
