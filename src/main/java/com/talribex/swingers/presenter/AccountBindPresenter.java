package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.GreetView;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountBindPresenter extends BaseHttpPresenter<GreetView> {

    /**
     * @param partnerId 合作方ID
     * @param qqId  qq号
     */
    public void bindAccount(String partnerId, String qqId) {
        getView().showLoadingMessage(R.string.requesting);

        // The value sent is the result of ShNative.encrypt, not the raw qqId. The sign is computed over
        // that same value.
        String encryptedId = ShNative.encrypt(qqId);
        String sign = UrlUtils.encodeUtf8(encryptedId);
        ApiClient.getService().destroyAccount(sign, encryptedId, partnerId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (AccountBindPresenter.this.isViewAttached()) {
                            // Any non-OK result, including a missing response, goes to
                            // onError with no shared error handling.
                            if (response != null && response.isOk()) {
                                AccountBindPresenter.this.getView().onSuccess(response);
                            } else {
                                AccountBindPresenter.this.getView().onError(response);
                            }
                        }
                    }
                });
    }
}
