package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * The timeline publish screen (SendPresenter): upload token and send result.
 */
public interface TokenView extends BaseView {

    void onUploadToken(TokenResponse response);

    void onRequestSuccess(HttpResponse response);

    void onRequestFailed(HttpResponse response);
}
