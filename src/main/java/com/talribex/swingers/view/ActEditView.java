package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * The act publish screen (ActEditPresenter): loaded act, upload token, publish result and save failure.
 */
public interface ActEditView extends LoadingView {

    void onActLoaded(Act act);

    void onTokenReceived(TokenResponse response);

    void onPublishSuccess(HttpResponse response);

    void onPublishFailed(HttpResponse response);

    void onSaveFailed(HttpResponse response);
}
