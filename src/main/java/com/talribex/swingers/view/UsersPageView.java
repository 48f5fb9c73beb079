package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;

/**
 * Load-more view that receives a whole UsersResponse per page, and the friend delete result.
 */
public interface UsersPageView extends LoadMoreView {

    void onUsersLoaded(UsersResponse response, int page);

    void onDeleteFriendSuccess(HttpResponse response, User user);

    void onDeleteFriendFailed(HttpResponse response);
}
