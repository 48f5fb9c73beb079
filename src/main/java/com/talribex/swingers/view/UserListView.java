package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;

import java.util.List;

/**
 * Users arrive per page, and showCount takes a count as a plain int.
 */
public interface UserListView extends LoadingView {

    void showUsers(List<User> users, int page);

    void showError(HttpResponse response);

    void showCount(int count);

}
