/*
 * Success carries the typed LoginResponse with user, token and config, while failure gets only the
 * base HttpResponse.
 */
package com.talribex.swingers.mvp.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.view.BaseView;

/**
 * The account login screen (LoginPresenter2).
 */
public interface LoginView extends BaseView {
    void onLoginSuccess(LoginResponse response);

    void onLoginFailed(HttpResponse response);
}
