package com.talribex.swingers.mvp.view;

import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.view.BaseView;

/**
 * The home screen's background work (MainPresenter): update check and token re-login.
 */
public interface MainView extends BaseView {
    void showLogin(LoginResponse response);

    void showUpdate(UpdateResponse response);
}
