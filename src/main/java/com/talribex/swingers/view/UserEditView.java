package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * Edit view for the own profile (ProfileEditPresenter): user, avatar upload token and save results.
 */
public interface UserEditView extends LoadingView {

    void showUser(User user);

    void onUploadToken(TokenResponse response);

    void onUploadTokenFailed(HttpResponse response);

    void onSaveSuccess(HttpResponse response);

    void onSaveFailed(HttpResponse response);
}
