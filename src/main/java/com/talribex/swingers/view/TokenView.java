package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * Receives a token and an upload token, each with its own error callback.
 */
public interface TokenView extends BaseView {

    void showToken(TokenResponse response);

    void showError(HttpResponse response);

    void showUploadToken(TokenResponse response);

    void showUploadError(HttpResponse response);

}
