package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.VerifyDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * Verification view for a detail and a token, with separate errors for load, submit and refresh.
 */
public interface VerifyView extends LoadingView {

    void showVerifyDetail(VerifyDetail verifyDetail);

    void showToken(TokenResponse response);

    void showError(HttpResponse response);

    void showSubmitError(HttpResponse response);

    void showRefreshError(HttpResponse response);
}
