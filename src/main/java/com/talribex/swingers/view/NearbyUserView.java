package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;

/**
 * Paged user list view with its own loading indicator and a separate refresh-error callback.
 */
public interface NearbyUserView extends LoadMoreView {
    void showLoading();
    void hideLoading();
    void showError(HttpResponse response);
    void showUsers(NearbyUserResponse response, int page);
    void showRefreshError(HttpResponse response);
}
