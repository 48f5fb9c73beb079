/*
 * Receives chat users as one list, with no page or failure callback.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;

import java.util.List;

public interface OnlineUsersView extends BaseView {

    void onChatUsersLoaded(List<User> users);
}
