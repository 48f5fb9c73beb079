/*
 * Profile callbacks: the two forbidden states take no data, remove and add results take an
 * HttpResponse, and user actions take a UserResponse.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;

/**
 * Profile view (UserDetailPresenter): user, forbidden states, blacklist removal, emoji greet and report results.
 */
public interface UserProfileView extends LoadingView {

    void showUser(User user);

    /**
     * onUserForbidden and onLoadForbidden carry no response, so the view gets no server message
     * from them.
     */
    void onUserForbidden();

    void onLoadForbidden();

    void onRemoveSuccess(HttpResponse response);

    void onRemoveFailed(HttpResponse response);

    void onUserActionSuccess(UserResponse response);

    void onUserActionFailed(UserResponse response);

    void onAddSuccess(HttpResponse response);

    void onAddFailed(HttpResponse response);
}
