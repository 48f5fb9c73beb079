/*
 * Nearby-user screen callbacks, where each page comes as a whole NearbyUserResponse with its page
 * number.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;

/**
 * Paged nearby-user list (NearbyPresenter) with location and clear-location results.
 */
public interface NearbyUserView extends LoadMoreView {

    void onNearbyUsersLoaded(NearbyUserResponse response, int page);

    void onLocationUpdated();

    void onLocationUpdateFailed();

    /**
     * Clearing reports success and failure with the raw HttpResponse, unlike the no-argument
     * location callbacks.
     */
    void onClearSuccess(HttpResponse response);

    void onClearFailed(HttpResponse response);
}
