package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.VoiceAccessResponse;

/**
 * Open, check and close each have a result callback taking VoiceAccessResponse and a separate
 * error callback.
 */
public interface VoiceAccessView extends BaseView {

    void showVoiceAccess(VoiceAccessResponse response);

    void showError(HttpResponse response);

    void showOpenError(HttpResponse response);

    void showOpened(VoiceAccessResponse response);

    void showCheckError(HttpResponse response);

    void showChecked(VoiceAccessResponse response);

    void showCloseError(HttpResponse response);

    void showClosed(VoiceAccessResponse response);

}
