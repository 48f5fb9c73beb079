package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;

/**
 * A one-shot user fetch before a chat opens (UserDetailPresenter2).
 */
public interface UserView extends BaseView {
    void onUserUpdated(User user);

    void onServerBusy();
}
