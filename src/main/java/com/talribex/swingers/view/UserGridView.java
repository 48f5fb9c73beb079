/*
 * Receives users one page at a time as a list.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;

import java.util.List;

public interface UserGridView extends LoadMoreView {

    void onUsersLoaded(List<User> users, int page);
}
