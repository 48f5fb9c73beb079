package com.talribex.swingers.view;

import com.talribex.swingers.model.response.NearbyActsResponse;

/**
 * The location callbacks come from loadNearbyUsers, and showActs is called once per loaded page.
 */
public interface NearbyActsView extends LoadMoreView {
    void showActs(NearbyActsResponse response, int page);

    void onLocationUpdated();

    void onLocationUpdateFailed();

}
