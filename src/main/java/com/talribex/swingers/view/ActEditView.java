package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * Edit view for an Act and a token, with separate errors for load, save and refresh.
 */
public interface ActEditView extends LoadingView {

    void showAct(Act response);

    void showToken(TokenResponse response);

    void showError(HttpResponse response);

    void showSaveError(HttpResponse response);

    void showRefreshError(HttpResponse response);
}
