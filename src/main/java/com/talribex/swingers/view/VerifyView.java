package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.VerifyDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * Verification view (VerifyPresenter) for a detail, the upload token and the submit result.
 */
public interface VerifyView extends LoadingView {

    void showVerifyDetail(VerifyDetail verifyDetail);

    void uploadPhoto(TokenResponse response);

    void showError(HttpResponse response);

    void onSaveSuccess(HttpResponse response);

    void onSaveError(HttpResponse response);
}
