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
        getView().showLoading(R.string.requesting);

        // The value sent is the result of ShNative.a, not the raw qqId. The sign is computed over
        // that same value.
        String encryptedId = ShNative.a(qqId);
        String sign = UrlUtils.encodeUtf8(encryptedId);
        ApiClient.getService().bindAccount(sign, encryptedId, partnerId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onResult(HttpResponse response) {
                        if (AccountBindPresenter.this.isViewAttached()) {
                            // Any non-OK result, including a missing response, goes to
                            // onBindFailed with no shared error handling.
                            if (response != null && response.isOk()) {
                                AccountBindPresenter.this.getView().onBindSuccess(response);
                            } else {
                                AccountBindPresenter.this.getView().onBindFailed(response);
                            }
                        }
                    }
                });
    }
}
