package com.talribex.swingers.presenter;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ActionView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserFollowPresenter extends BaseHttpPresenter<ActionView> {

    /**
     * This request is not stored, so onDestroy does not cancel it. A null response counts as a
     * failure, and action is passed through unchanged.
     */
    public void follow(String uid, int action) {
        ApiClient.getService().followUser(uid, action)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .b(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (isViewAttached()) {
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
