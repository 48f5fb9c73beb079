package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;

/**
 * Receives login and update results, each with its own error callback.
 */
public interface AccountView extends BaseView {

    void showLogin(LoginResponse response);

    void showError(HttpResponse response);

    void showUpdate(UpdateResponse response);

    void showUpdateError(HttpResponse response);

}
