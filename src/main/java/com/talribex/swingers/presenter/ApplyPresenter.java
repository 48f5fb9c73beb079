/*
 * Requests users for a chosen province, city and area, and reports the outcome to the apply view.
 * The request sends the area, a fixed 0, the city and the province, in that order. Its result
 * reaches the view only while the view is attached. A null or failed response goes first to
 * ResponseErrorHandler, and only failures that handler leaves alone reach onCommentFailure.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ApplyView;
import com.talribex.swingers.util.ResponseErrorHandler;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyPresenter extends BaseHttpPresenter<ApplyView> {

    public void fetchUsers(String province, String city, String area) {
        ApiClient.getService().greetUser(area, 0, city, province)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UserResponse>(getView()) {
                    @Override
                    public void onData(UserResponse response) {
                        if (isViewAttached()) {
                            if (response == null || !response.isOk()) {
                                // onCommentFailure runs only when the shared handler did not
                                // already handle the failure, including a null response.
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    getView().onCommentFailure(response);
                                }
                            } else {
                                getView().onCommentSuccess(response);
                            }
                        }
                    }
                });
    }
}
