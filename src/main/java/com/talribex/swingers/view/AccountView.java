package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;

/**
 * The register screen (LoginPresenter): register result and update check, each with a failure callback.
 */
public interface AccountView extends BaseView {

    void onLoginSuccess(LoginResponse response);

    void onLoginFailed(HttpResponse response);

    void onCheckUpdateSuccess(UpdateResponse response);

    void onCheckUpdateFailed(HttpResponse response);
}
