/*
 * Sends an account's email-reset request. The password is encrypted, the token is the URL-encoded
 * account plus encrypted password, and the call runs on an io thread with the result delivered on
 * the main thread. An ok response goes to onRequestSuccess and any other to onRequestError, only
 * while the view is attached; thrown errors are left to ViewSubscriber.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ModifyEmailView;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendRequestPresenter extends BaseHttpPresenter<ModifyEmailView> {

    public void sendRequest(String account, String password) {
        getView().showLoadingMessage(R.string.requesting);
        String pwd = ShNative.encrypt(password);
        // For example, account "u1" and encrypted password "xyz" give the encoding of "u1xyz".
        String token = UrlUtils.encodeUtf8(account + pwd);
        ApiClient.getService().resetEmail(token, account, pwd).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                @Override
                public void onData(HttpResponse response) {
                    if (SendRequestPresenter.this.isViewAttached()) {
                        if (HttpResponse.isResponseOk(response)) {
                            SendRequestPresenter.this.getView().onRequestSuccess(response);
                        } else {
                            SendRequestPresenter.this.getView().onRequestError(response);
                        }
                    }
                }
            });
    }

}
