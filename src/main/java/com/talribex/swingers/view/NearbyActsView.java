package com.talribex.swingers.view;

import com.talribex.swingers.model.response.NearbyActsResponse;

/**
 * The location callbacks come from loadNearbyUsers, and onActsLoaded is called once per loaded page.
 */
public interface NearbyActsView extends LoadMoreView {

    void onActsLoaded(NearbyActsResponse response, int page);

    void onLocationUpdated();

    void onLocationUpdateFailed();
}
