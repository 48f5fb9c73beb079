/*
 * Edits an activity: it loads the current details, asks for an upload token before saving, and
 * publishes the edited fields. Loading follows the NetworkPresenter flow through createCall,
 * isError and onSuccess, as on the detail screen. save only obtains the token and passes it to the
 * view through onTokenReceived. The write itself is updateAct, a separate call that sends the
 * act's fields as a form map. Each result reaches the view only while it is attached, and failures
 * go to ResponseErrorHandler before the view's own failure callback.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.api.RequestParams;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.ActDetailResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ActEditView;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActEditPresenter extends NetworkPresenter<ActDetailResponse, ActEditView> {
    /**
     * Used only to load the details; updateAct takes the id from the act it receives, not from
     * this field.
     */
    private String actId;

    public ActEditPresenter(String actId) {
        this.actId = actId;
    }

    public void save() {
        getView().showLoadingMessage(R.string.save);
        // The sign is computed over the same constant that is passed as the request argument, so
        // the two must change together.
        String sign = UrlUtils.encodeUtf8(String.valueOf(4));
        ApiClient.getService().fetchPhotoUploadToken(sign, 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<TokenResponse>(getView(), false) {
                    @Override
                    public void onData(TokenResponse response) {
                        if (isViewAttached()) {
                            // A null response, a failed status or an empty token all count as
                            // failure, so onTokenReceived always gets a non-empty token. On
                            // success the loading indicator is not hidden here, which leaves that
                            // step to the view.
                            if (response == null || !response.isOk() || TextUtils.isEmpty(response.getUploadToken())) {
                                getView().hideLoading();
                                // onSaveFailed is called only when the shared error handler
                                // did not already deal with the response.
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    getView().onSaveFailed(response);
                                }
                            } else {
                                getView().onTokenReceived(response);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Progress is hidden here too, because a transport failure never reaches
                        // onData.
                        super.onError(e);
                        if (isViewAttached()) {
                            getView().hideLoading();
                        }
                    }
                });
    }

    public void updateAct(Act act) {
        RequestParams requestParams = new RequestParams();
        // act_id is put only when it is non-null; without it the request carries no id at all.
        if (act.act_id != null) {
            requestParams.put("act_id", act.act_id);
        }
        // The age bounds, location, options, title and validity are sent unconditionally, whatever
        // their values.
        requestParams.put("cond_couple_f_age_max", act.cond_couple_f_age_max);
        requestParams.put("cond_couple_f_age_min", act.cond_couple_f_age_min);
        requestParams.put("cond_couple_m_age_max", act.cond_couple_m_age_max);
        requestParams.put("cond_couple_m_age_min", act.cond_couple_m_age_min);
        requestParams.put("cond_f_age_max", act.cond_f_age_max);
        requestParams.put("cond_f_age_min", act.cond_f_age_min);
        requestParams.put("cond_m_age_max", act.cond_m_age_max);
        requestParams.put("cond_m_age_min", act.cond_m_age_min);
        requestParams.put("lat", act.lat);
        requestParams.put("lng", act.lng);
        requestParams.put("option_partner", act.option_partner);
        requestParams.put("option_push", act.option_push);
        requestParams.put("option_refuse_no_pay", act.option_refuse_no_pay);
        requestParams.put("option_refuse_no_verify", act.option_refuse_no_verify);
        // Like act_id, picture is left out of the map when it is null.
        if (act.picture != null) {
            requestParams.put("picture", act.picture);
        }
        requestParams.put("title", act.title);
        requestParams.put("valid_seconds", act.valid_seconds);
        // The sign covers only the location, formed by concatenating lat and lng as text; for
        // example 31.2 and 121.5 give "31.2121.5". The title and other fields do not affect it.
        String sign = UrlUtils.encodeUtf8(String.valueOf(act.lat) + String.valueOf(act.lng));
        ApiClient.getService().saveActivity(sign, requestParams.getParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                getView().onPublishSuccess(response);
                            } else {
                                // A failed publish goes to the shared handler first, and
                                // onPublishFailed runs only if that handler did not deal with it.
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    getView().onPublishFailed(response);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public boolean isError(ActDetailResponse response) {
        // As in the detail screen, a response without an act is an error, so onSuccess gets a
        // non-null act.
        return super.isError(response) || response.getAct() == null;
    }

    @Override
    protected Call<ActDetailResponse> createCall() {
        String sign = UrlUtils.encodeUtf8(actId);
        return getApi().fetchActivityDetails(sign, actId);
    }

    @Override
    public void onSuccess(ActDetailResponse response) {
        getView().onActLoaded(response.getAct());
    }
}
