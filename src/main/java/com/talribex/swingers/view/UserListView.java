package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;

import java.util.List;

/**
 * Users arrive per page, with the total page count and a VIP-required callback.
 */
public interface UserListView extends LoadingView {

    void onUsersLoaded(List<User> users, int page);

    void setTotalPages(int total);

    void onVipRequired(HttpResponse response);
}
