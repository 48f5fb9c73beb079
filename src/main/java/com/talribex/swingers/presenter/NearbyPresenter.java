/*
 * Presenter for a cursor-paged list of nearby users filtered by a NearbyCondition, which must be
 * set before refresh does anything. For each page createCall turns the condition into request
 * parameters plus a signature string, and showUsers passes the result to the view and stores the
 * returned cursor back into the condition for the next page. Any response that fails the base
 * check or has no users counts both as an error and as end of data. showError and last-page
 * handling also pass the response to ResponseErrorHandler.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.NearbyUserView;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：好视友列表
 */

public class NearbyPresenter extends BasePagedPresenter {

    /*好视友查询条件*/
    private NearbyCondition condition;

    public void setCondition(NearbyCondition condition) {
        this.condition = condition;
    }

    @Override
    public void refresh() {
        // Without a condition createCall cannot build a request, so the refresh is skipped.
        if (condition != null) {
            super.refresh();
        }
    }

    public boolean isError(NearbyUserResponse response) {
        return isEmptyUsers(response);
    }

    /**
     * True for a failed response, a null user list or an empty one, so a page of zero users is
     * treated as an error.
     */
    public boolean isEmptyUsers(NearbyUserResponse response) {
        return super.isError(response)
                || response.getUsers() == null
                || response.getUsers().size() == 0;
    }

    @Override
    public void onPageLoaded(HttpResponse response, int page) {
        showUsers((NearbyUserResponse) response, page);
    }

    @Override
    public boolean isError(HttpResponse response) {
        return isEmptyUsers((NearbyUserResponse) response);
    }

    @Override
    public boolean isEndOfData(HttpResponse response) {
        // Uses the same test as isError, so any page with no users both stops paging and counts as
        // an error.
        return isError((NearbyUserResponse) response);
    }

    @Override
    public void onLastPage(HttpResponse response) {
        handleResponse((NearbyUserResponse) response);
    }

    @Override
    public Call<NearbyUserResponse> createCall(int page) {
        if (condition != null) {
            // The signature input concatenates the same values as params in a fixed order: count,
            // cursor, last_seconds, lat, lng, sex_type. With count 20, cursor abc, last_seconds
            // 3600, lat 30.5, lng 120.1 and sex_type 1 it becomes 20abc360030.5120.11; adding or
            // reordering a parameter changes it.
            StringBuffer buffer = new StringBuffer();
            android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
            params.put("count", condition.count);
            buffer.append(condition.count);
            if (isFirstPage(page)) {
                // The first page starts over, so a cursor left from earlier paging is discarded
                // and not sent.
                condition.cursor = null;
            } else {
                // A later page with no saved cursor is sent without one, and the cursor is then
                // also absent from the signature.
                if (!TextUtils.isEmpty(condition.cursor)) {
                    params.put("cursor", condition.cursor);
                    buffer.append(condition.cursor);
                }
            }
            params.put("last_seconds", condition.last_seconds);
            buffer.append(condition.last_seconds);
            params.put("lat", condition.lat);
            buffer.append(condition.lat);
            params.put("lng", condition.lng);
            buffer.append(condition.lng);
            params.put("sex_type", condition.sex_type);
            buffer.append(condition.sex_type);

            String sign = UrlUtils.encodeUtf8(buffer.toString());
            return getApi().fetchNearbyUsers(sign, params);
        }
        return null;
    }

    public void showUsers(NearbyUserResponse response, int page) {
        ((NearbyUserView) getView()).onNearbyUsersLoaded(response, page);
        // Saved after the view is updated; createCall reads it when building the next page.
        condition.cursor = response.getCursor();
    }

    public void updateLocation(double lat, double lng) {
        // Signature input is the two numbers joined as text, e.g. 30.5 and 120.1 give 30.5120.1.
        String sign = UrlUtils.encodeUtf8(String.valueOf(lat) + lng);
        getApi().updateLocation(sign, lat, lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UserResponse>(getView()) {
                    @Override
                    public void onData(UserResponse response) {
                        if (isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                ((NearbyUserView) getView()).onLocationUpdated();
                                User user = response.getUser();
                                // Only when the response carries a user are the unread greeting
                                // count and grow-up flag stored and the user-active broadcast
                                // sent.
                                if (user != null) {
                                    MultiUserPrefs.getPrefs().setUnreadGreetCount(user.unread_greet_count);
                                    MultiUserPrefs.getPrefs().setGrowUp(user.is_grow_up);
                                    BroadcastUtil.sendLocalBroadcast(
                                            SwingersApplication.getInstance(),
                                            "com.talribex.swingers.action_user_active");
                                }
                            } else {
                                ((NearbyUserView) getView()).onLocationUpdateFailed();
                            }
                        }
                    }
                });
    }


    public void loadStatus() {
        ((NearbyUserView) getView()).showLoadingMessage(R.string.requesting);
        getApi().clearMyLocation().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (HttpResponse.isResponseOk(response)) {
                            ((NearbyUserView) getView()).onClearSuccess(response);
                        } else {
                            // The view gets onClearFailed only when the shared handler did not
                            // take the response.
                            if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                ((NearbyUserView) getView()).onClearFailed(response);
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
        // Runs the base last-page handling, then lets the shared handler react to the same
        // response.
        super.onLastPage(response);
        ResponseErrorHandler.handleErrorResponse(response);
    }
}
