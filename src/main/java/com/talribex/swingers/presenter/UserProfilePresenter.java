/*
 * Saves a user's profile details together with a relation value, and unbinds the partner, both on
 * behalf of the feedback view. Each method shows a loading message, sends one Rx request and
 * reports the result to the view if it is attached. saveProfile posts to the same savePartnerInfo
 * endpoint as BindPresenter.saveRelation, but with the full set of profile fields.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.api.RequestParams;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.FeedbackView;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserProfilePresenter extends BaseHttpPresenter<FeedbackView> {

    public void saveProfile(User user, int relation) {
        getView().showLoadingMessage(R.string.saving);
        // Every field is put regardless of its value; only the smoke flag is converted, with true
        // sent as 1 and false as 0.
        RequestParams params = new RequestParams();
        params.put("home_area", user.home_area);
        params.put("home_city", user.home_city);
        params.put("home_province", user.home_province);
        params.put("language", user.language);
        params.put("m_born", user.m_born);
        params.put("m_edu", user.m_edu);
        params.put("m_smoke", user.m_smoke ? 1 : 0);
        params.put("m_tall", user.m_tall);
        params.put("m_weight", user.m_weight);
        params.put("m_work", user.m_work);
        params.put("sexual_ori", user.sexual_ori);
        params.put("type", user.type);
        params.put("relation", relation);
        // No sign is computed for this request, unlike the activity and bind requests.
        Map<String, Object> param = params.getParams();
        ApiClient.getService().savePartnerInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // A null response counts as failure; both outcomes are reported
                            // through the onBind callbacks of the view.
                            if (response == null || !response.isOk()) {
                                getView().onBindFailure(response);
                            } else {
                                getView().onBindSuccess(response);
                            }
                        }
                    }
                });
    }

    public void unbind() {
        getView().showLoadingMessage(R.string.unbinding);
        ApiClient.getService().unbindPartner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // isResponseOk decides success, as in BindPresenter.unbind, which
                            // calls the same endpoint.
                            if (HttpResponse.isResponseOk(response)) {
                                getView().onUnbindSuccess(response);
                            } else {
                                getView().onUnbindFailure(response);
                            }
                        }
                    }
                });
    }
}
