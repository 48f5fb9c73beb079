package com.talribex.swingers.view;

import com.talribex.swingers.model.response.BannerResponse;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;

/**
 * Home screen view for banner, activities and users. Only showUsers takes a page number.
 */
public interface HomeView extends LoadMoreView {

    void onLoading();

    void onRefreshed();

    void showBanner(BannerResponse response);

    void showActs(NearbyActsResponse response);

    void showUsers(NearbyUserResponse response, int page);

}
