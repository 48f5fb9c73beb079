package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;

/**
 * Profile view with its own loading indicator. Save, unbind and report each have a separate error
 * callback.
 */
public interface UserProfileView extends LoadingView {

    void showLoading();
    void hideLoading();

    void showUser(User user);
    void showError(HttpResponse response);

    void showUserResponse(UserResponse response);

    void showSaveError(HttpResponse response);
    void showSaved(UserResponse userResponse);

    void showUnbindError(HttpResponse httpResponse);

    void showReportError(HttpResponse response);

}
