/*
 * Presenter for the home screen's cursor-paged nearby-user list, plus its banners and nearby
 * activities. createCall builds signed parameters from the NearbyCondition, resets the cursor on
 * the first page and then also starts loadActs, and showUsers stores each page's cursor back into
 * the condition. Unlike isError, which reports only failed responses, isEndOfData also stops
 * paging on a successful page with no users. Banner, activity and location requests run on the io
 * scheduler and report to the HomeView on the main thread.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.response.BannerResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.HomeView;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：好视友列表
 */

public class NearbyUsersPresenter extends BasePagedPresenter {

    /*好视友查询条件*/
    private NearbyCondition condition;

    public void setCondition(NearbyCondition condition) {
        this.condition = condition;
    }

    /**
     * Only the base failure test; an empty user list is not a failure here.
     */
    public boolean isFailed(NearbyUserResponse response) {
        return super.isError(response);
    }

    /**
     * Checks isResponseOk directly, so a non-ok response, a null list or an empty list each end
     * paging.
     */
    public boolean isInvalidUsers(NearbyUserResponse response) {
        return !HttpResponse.isResponseOk(response)
                || response.getUsers() == null
                || response.getUsers().size() == 0;
    }

    @Override
    public void onPageLoaded(HttpResponse response, int page) {
        showUsers((NearbyUserResponse) response, page);
    }

    @Override
    public boolean isError(HttpResponse response) {
        return isFailed((NearbyUserResponse) response);
    }

    @Override
    public boolean isEndOfData(HttpResponse response) {
        return isInvalidUsers((NearbyUserResponse) response);
    }

    @Override
    public void onLastPage(HttpResponse response) {
        handleResponse((NearbyUserResponse) response);
    }

    @Override
    public Call<NearbyUserResponse> createCall(int page) {
        if (condition != null) {
            StringBuffer buffer = new StringBuffer();
            android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
            params.put("count", condition.count);
            buffer.append(condition.count);
            // The first page drops any old cursor; later pages send the saved one only if it is
            // non-empty, and it is then part of the signature too.
            if (isFirstPage(page)) {
                condition.cursor = null;
            } else {
                if (!TextUtils.isEmpty(condition.cursor)) {
                    params.put("cursor", condition.cursor);
                    buffer.append(condition.cursor);
                }
            }
            // The append order count, cursor, last_seconds, lat, lng, sex_type fixes the signature
            // input; e.g. 20, abc, 3600, 30.5, 120.1, 1 give 20abc360030.5120.11.
            params.put("last_seconds", condition.last_seconds);
            buffer.append(condition.last_seconds);
            params.put("lat", condition.lat);
            buffer.append(condition.lat);
            params.put("lng", condition.lng);
            buffer.append(condition.lng);
            params.put("sex_type", condition.sex_type);
            buffer.append(condition.sex_type);

            String sign = UrlUtils.encodeUtf8(buffer.toString());
            // Activities are fetched alongside the first user page only, so paging further does
            // not refetch them.
            if (isFirstPage(page)) {
                loadActs();
            }
            return getApi().fetchNearbyUsers(sign, params);
        }
        return null;
    }

    public void showUsers(NearbyUserResponse response, int page) {
        ((HomeView) getView()).showUsers(response, page);
        // Read by createCall when it builds the next page.
        condition.cursor = response.getCursor();
    }

    public void loadBanners() {
        getApi().fetchHomeBannerList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<BannerResponse>(getView()) {
                    @Override
                    public void onData(BannerResponse response) {
                        // Banners are shown only for an ok response with a non-null list;
                        // otherwise the view is left unchanged.
                        if (isViewAttached() && HttpResponse.isResponseOk(response)) {
                            if (response.getBanners() != null) {
                                ((HomeView) getView()).showBanners(response);
                            }
                        }
                    }
                });
    }

    /**
     * Needs the condition for location and filters; with none, nothing is requested.
     */
    public void loadActs() {
        if (condition != null) {
            android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
            params.put("distance", condition.distance);
            params.put("lat", condition.lat);
            params.put("lng", condition.lng);
            params.put("sex_type", condition.sex_type);
            // Signature input is distance, lat, lng and sex_type as text in that order, e.g. 500,
            // 30.5, 120.1 and 1 give 50030.5120.11.
            String sign = UrlUtils.encodeUtf8(String.valueOf(condition.distance)
                    + String.valueOf(condition.lat) + String.valueOf(condition.lng)
                    + String.valueOf(condition.sex_type));
            getApi().fetchNearbyActivities(sign, params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ViewSubscriber<NearbyActsResponse>(getView()) {
                        @Override
                        public void onData(NearbyActsResponse response) {
                            if (isViewAttached() && HttpResponse.isResponseOk(response)) {
                                if (response.getActs() != null) {
                                    ((HomeView) getView()).showActs(response);
                                }
                            }
                        }
                    });
        }
    }

    public void updateLocation(double lat, double lng) {
        // Signature input is lat and lng joined as text, e.g. 30.5 and 120.1 give 30.5120.1.
        String sign = UrlUtils.encodeUtf8(String.valueOf(lat) + lng);
        getApi().updateLocation(sign, lat, lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // Unlike NearbyPresenter, nothing is stored locally after a successful
                            // update.
                            if (HttpResponse.isResponseOk(response)) {
                                ((HomeView) getView()).onLocationUpdated();
                            } else {
                                ((HomeView) getView()).onLocationUpdateFailed();
                            }
                        }
                    }
                });
    }

    @Override
    public void showError(HttpResponse response) {
        super.showError(response);
        // The shared handler sees every error shown here, after the base display.
        ResponseErrorHandler.handleErrorResponse(response);
    }

    public void handleResponse(NearbyUserResponse response) {
        // Base last-page handling first, then the shared handler for the same response.
        super.onLastPage(response);
        ResponseErrorHandler.handleErrorResponse(response);
    }
}
