/*
 * Sends one two-value request for a password view. sendRequest shows a loading message, calls
 * reportUser with the old and new password on an io thread, and reports ok or failed responses on
 * the main thread while the view is attached. The subscription is kept so that onDestroy can
 * cancel a request that is still running. onSuccess is left empty because results arrive through
 * the subscriber.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.PasswordView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SimpleRequestPresenter extends ViewPresenter<HttpResponse, PasswordView> {

    private Subscription subscription;

    public void sendRequest(String oldPassword, String newPassword) {
        // getView is used without an attach check, so this must be called while attached.
        getView().showLoadingMessage(R.string.requesting);
        // A second call overwrites this field without cancelling the first, so onDestroy then
        // cancels only the most recent request.
        subscription = ApiClient.getService()
                .reportUser(oldPassword, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // A null response counts as failure and reaches onRequestFailed as
                            // null.
                            if (response != null && response.isOk()) {
                                getView().onRequestSuccess(response);
                            } else {
                                getView().onRequestFailed(response);
                            }
                        }
                    }
                });
    }

    @Override
    public void onSuccess(HttpResponse response) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
