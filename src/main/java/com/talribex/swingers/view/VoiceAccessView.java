/*
 * Access and status requests each report through a success and a failure callback, and all four
 * take a plain HttpResponse.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.VoiceAccessResponse;

/**
 * Voice access (VoiceAccessPresenter): open/close results and status results.
 */
public interface VoiceAccessView extends BaseView {

    void onAccessSuccess(HttpResponse response);

    void onAccessFailed(HttpResponse response);

    void onStatusSuccess(HttpResponse response);

    void onStatusFailed(HttpResponse response);
}
