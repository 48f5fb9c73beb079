/*
 * Loads nearby activities page by page from the search condition set through setCondition, and
 * reports the device location to the server. Each page's cursor is stored in onPageLoaded and sent
 * with the next createCall, both as a field and as the prefix of the request token; the first page
 * clears it. Without a condition, createCall returns null. loadNearbyUsers is separate: it updates
 * the location, then saves the returned user's counters and broadcasts that the user is active.
 */
package com.talribex.swingers.presenter;

import android.support.v4.util.ArrayMap;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.NearbyActsView;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearbyActsPresenter extends BasePagedPresenter {

    private String cursor;
    /**
     * Search filters; must be set before a page is requested, or createCall yields null.
     */
    private NearbyCondition condition;

    @Override
    public void onPageLoaded(HttpResponse response, int page) {
        // Stored before showing the page, so the following request continues from it.
        cursor = ((NearbyActsResponse) response).getCursor();
        showActs((NearbyActsResponse) response, page);
    }

    @Override
    public boolean isError(HttpResponse response) {
        return isEmpty((NearbyActsResponse) response);
    }

    @Override
    public boolean isEndOfData(HttpResponse response) {
        return isEmptyResponse((NearbyActsResponse) response);
    }

    public void setCondition(NearbyCondition condition) {
        this.condition = condition;
    }

    public boolean isEmpty(NearbyActsResponse response) {
        // A response that fails the inherited check, or has no acts, counts both as an error and
        // as the end of data.
        return super.isError(response) || response.getActs() == null || response
            .getActs().size() == 0;
    }

    public void loadNearbyUsers(double lat, double lng) {
        // The token is the URL-encoded text of lat followed by lng; lat 30.5 and lng 120.1 give
        // "30.5120.1" before encoding.
        String token = UrlUtils.encodeUtf8(String.valueOf(lat) + String.valueOf(lng));
        getApi().updateLocation(token, lat, lng).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ViewSubscriber<UserResponse>(getView()) {
                @Override
                public void onData(UserResponse response) {
                    if (!NearbyActsPresenter.this.isViewAttached()) {
                        return;
                    }
                    if (HttpResponse.isResponseOk(response)) {
                        ((NearbyActsView) NearbyActsPresenter.this.getView()).onLocationUpdated();
                        // The view hears onLocationUpdated before the prefs are written; a missing
                        // user skips both the prefs and the broadcast.
                        User user = response.getUser();
                        if (user != null) {
                            MultiUserPrefs.getPrefs().setUnreadGreetCount(user.unread_greet_count);
                            MultiUserPrefs.getPrefs().setGrowUp(user.is_grow_up);
                            BroadcastUtil.sendLocalBroadcast(SwingersApplication
                                .getInstance(), "com.talribex.swingers.action_user_active");
                        }
                    } else {
                        ((NearbyActsView) NearbyActsPresenter.this.getView()).onLocationUpdateFailed();
                    }
                }
            });
    }

    public boolean isEmptyResponse(NearbyActsResponse response) {
        return isEmpty(response);
    }

    @Override
    public Call<NearbyActsResponse> createCall(int page) {
        Call<NearbyActsResponse> call = null;
        if (condition != null) {
            if (isFirstPage(page)) {
                cursor = null;
            }

            // On the first page the cursor is null, so it is left out of both the fields and
            // the token.
            ArrayMap<String, Object> fields = new ArrayMap<>();
            if (cursor != null) {
                fields.put("cursor", cursor);
            }
            fields.put("distance", condition.distance);
            fields.put("lat", condition.lat);
            fields.put("lng", condition.lng);
            fields.put("sex_type", condition.sex_type);

            // With distance, lat, lng and sex_type rendering as "5", "30.5", "120.1" and "1", the
            // token is "530.5120.11"; with cursor "c9" it becomes "c9530.5120.11", and is then
            // URL-encoded.
            String token = String.valueOf(condition.distance) + String.valueOf(condition.lat)
                + String.valueOf(condition.lng) + String.valueOf(condition.sex_type);
            if (cursor != null) {
                token = cursor + token;
            }

            call = getApi().fetchNearbyActivitiesCall(UrlUtils.encodeUtf8(token), fields);
        }

        return call;
    }

    public void showActs(NearbyActsResponse response, int page) {
        ((NearbyActsView) getView()).onActsLoaded(response, page);
    }

}
