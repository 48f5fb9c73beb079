/*
 * Sends one action for a user and reports the outcome to an action view. follow calls
 * reportScreenshot with the uid and action on an io thread. On the main thread it passes ok
 * responses to onActionSuccess and all others to onActionFailed, only while the view is attached.
 * No subscription is kept, so nothing cancels the request.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ActionView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserFollowPresenter extends BaseHttpPresenter<ActionView> {

    public void follow(String uid, int action) {
        ApiClient.getService().reportScreenshot(uid, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // A null response counts as failure and reaches onActionFailed as
                            // null.
                            if (response != null && response.isOk()) {
                                getView().onActionSuccess(response);
                            } else {
                                getView().onActionFailed(response);
                            }
                        }
                    }
                });
    }

}
