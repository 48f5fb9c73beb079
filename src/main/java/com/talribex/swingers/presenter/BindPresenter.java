/*
 * Manages the partner link from the settings screen: binding by name and password, saving the
 * relation value, and unbinding. Each method shows a loading message, sends one Rx request on the
 * io scheduler and observes it on the main thread. If the view is still attached, it then calls
 * the view's success or failure callback. Unlike the activity presenters, these methods pass
 * failures straight to the view without ResponseErrorHandler.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.api.RequestParams;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.SettingsView;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindPresenter extends BaseHttpPresenter<SettingsView> {
    public void bind(String name, String password, int type) {
        getView().showLoadingMessage(R.string.binding);
        // The password is passed through ShNative.encrypt before both the sign and the request, so the
        // sign covers the transformed value, not the typed one.
        password = ShNative.encrypt(password);
        // The sign concatenates the name, the transformed password and the type in the same order
        // they are sent; a type of 2, for example, is appended as "2".
        String sign = UrlUtils.encodeUtf8(name + password + type);
        ApiClient.getService().bindPartner(sign, name, password, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // A null response counts as failure, so onBindSuccess always receives
                            // a non-null response.
                            if (response == null || !response.isOk()) {
                                getView().onBindFailed(response);
                            } else {
                                getView().onBindSuccess(response);
                            }
                        }
                    }
                });
    }

    public void saveRelation(int relation) {
        getView().showLoadingMessage(R.string.saving);
        RequestParams params = new RequestParams();
        // Only the relation is sent here; UserProfilePresenter sends the full profile to the same
        // savePartnerInfo endpoint.
        params.put("relation", relation);
        Map<String, Object> param = params.getParams();
        ApiClient.getService().savePartnerInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            if (response == null || !response.isOk()) {
                                getView().onSaveFailed(response);
                            } else {
                                getView().onSaveSuccess(response);
                            }
                        }
                    }
                });
    }

    public void unbind() {
        getView().showLoadingMessage(R.string.unbinding);
        // The request carries no parameters and no sign.
        ApiClient.getService().unbindPartner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // Here isResponseOk decides success, in place of the null-and-isOk
                            // check that the other two methods use.
                            if (HttpResponse.isResponseOk(response)) {
                                getView().onUnbindSuccess(response);
                            } else {
                                getView().onUnbindFailed(response);
                            }
                        }
                    }
                });
    }
}
