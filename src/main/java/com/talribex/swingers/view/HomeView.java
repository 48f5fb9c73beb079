package com.talribex.swingers.view;

import com.talribex.swingers.model.response.BannerResponse;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;

/**
 * Home screen view for banners, activities and users (NearbyUsersPresenter). Only showUsers takes a page number.
 */
public interface HomeView extends LoadMoreView {

    void showUsers(NearbyUserResponse response, int page);

    void showBanners(BannerResponse response);

    void showActs(NearbyActsResponse response);

    void onLocationUpdated();

    void onLocationUpdateFailed();
}
