/*
 * Presenter for publishing a timeline post and for fetching an upload token beforehand. Both calls
 * show a sending message, run on the io scheduler and deliver results to the TokenView on the main
 * thread only while it is attached. Failed responses go to ResponseErrorHandler first and reach
 * onRequestFailed only when it declines them.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.TokenView;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：说说发布
 */

public class SendPresenter extends BaseHttpPresenter<TokenView> {

    public void sendMessage(int type, String text, String voiceId, boolean isAnonymous) {
        getView().showLoadingMessage(R.string.sending);
        // Coordinates default to 0,0 when the application has no current location, so a post is
        // still sent.
        double lat = 0;
        double lng = 0;

        RealTimeLocations location = SwingersApplication.getInstance().getLocation();
        if (location != null) {
            lat = location.lat;
            lng = location.lng;
        }
        // Anonymity is sent as 1 or 0 rather than a boolean.
        ApiClient.getService().sendTimeline(type, text, voiceId, isAnonymous ? 1 : 0, lat, lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            if (response != null && response.isOk()) {
                                getView().onRequestSuccess(response);
                            } else {
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    getView().onRequestFailed(response);
                                }
                            }
                        }
                    }
                });
    }

    public void requestToken() {
        getView().showLoadingMessage(R.string.sending);
        // Token type 5 is both the parameter and, as the text 5, the signature input.
        int type = 5;
        String sign = UrlUtils.encodeUtf8(String.valueOf(type));
        ApiClient.getService()
                .fetchPhotoUploadToken(sign, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<TokenResponse>(getView(), false) {
                    @Override
                    public void onData(TokenResponse response) {
                        if (isViewAttached()) {
                            // Success needs a non-null ok response with a non-empty upload token;
                            // otherwise the loading message is hidden before the failure is
                            // reported.
                            if (response != null && response.isOk() && !TextUtils.isEmpty(response.getUploadToken())) {
                                getView().onUploadToken(response);
                            } else {
                                getView().hideLoading();
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    getView().onRequestFailed(response);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isViewAttached()) {
                            getView().hideLoading();
                        }
                    }
                });
    }
}
