/*
 * Loads home banners for the last active user id and the last known location through a Retrofit
 * call built by createCall, which refresh reuses. A response without banners counts as an error,
 * so handleResponse passes only a non-empty list to the view.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.BannerResponse;
import com.talribex.swingers.view.BannerView;

import retrofit2.Call;

public class BannerPresenter extends CallPresenter<BannerResponse, BannerView> {

    @Override
    protected Call<BannerResponse> createCall() {
        String userId = SwingersApplication.getInstance().getLastActId();
        RealTimeLocations realTimeLocations = SwingersApplication.getInstance().getLastLocation();
        // With no known location, the request goes out with the coordinates 0, 0.
        double lat = 0;
        double lng = 0;
        if( realTimeLocations != null ){
            lat = realTimeLocations.lat;
            lng = realTimeLocations.lng;
        }
        return getApi().fetchHomeBanner(userId, lat, lng);
    }

    @Override
    public Call<BannerResponse> createRefreshCall() {
        return createCall();
    }

    @Override
    public void handleResponse(BannerResponse bannerResponse) {
        if (!isError(bannerResponse)) {
            onSuccess(bannerResponse);
        }
    }

    @Override
    public boolean isError(BannerResponse bannerResponse) {
        // The base check runs first and short-circuits when it flags the response; an empty banner
        // list is treated the same as a missing one.
        return super.isError(bannerResponse) || bannerResponse.getBanners() == null || bannerResponse.getBanners().size() == 0;
    }

    @Override
    public void onSuccess(BannerResponse bannerResponse) {
        getView().showBanners(bannerResponse.getBanners());
    }
}
