package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * Edit view for a user and token, with separate errors for load, save and refresh.
 */
public interface UserEditView extends LoadingView {

    void showEditUser(User user);

    void showToken(TokenResponse response);

    void showError(HttpResponse response);

    void showSaveError(HttpResponse response);

    void showRefreshError(HttpResponse response);
}
