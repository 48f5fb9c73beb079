package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * The partner account screen (BindPresenter): bind, relation save and unbind results.
 */
public interface SettingsView extends BaseView {

    void onBindSuccess(HttpResponse response);

    void onBindFailed(HttpResponse response);

    void onSaveSuccess(HttpResponse response);

    void onSaveFailed(HttpResponse response);

    void onUnbindSuccess(HttpResponse response);

    void onUnbindFailed(HttpResponse response);
}
