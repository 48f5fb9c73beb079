package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Reports only errors, with one callback each for logout, unbind, reset, cache and update.
 */
public interface SettingsView extends BaseView {

    void showError(HttpResponse response);

    void showLogoutError(HttpResponse response);

    void showUnbindError(HttpResponse response);

    void showResetError(HttpResponse response);

    void showCacheError(HttpResponse response);

    void showUpdateError(HttpResponse response);

}
