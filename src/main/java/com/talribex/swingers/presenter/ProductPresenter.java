/*
 * Presenter for buying one product through one payment channel, both fixed at construction.
 * createCall requests a purchase code for that product and channel, and a response counts as an
 * error when the base check fails or it carries no payment; otherwise showPayment passes the
 * payment to the ProductView. saveOrder later sends the order string through purchaseSuccess, and
 * onDestroy unsubscribes that request.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Product;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.ProductCodeResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ProductView;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：充值金额列表
 */

public class ProductPresenter extends NetworkPresenter {
    private Product product;
    private int channel;

    private Subscription subscription;

    public ProductPresenter(Product product, int channel) {
        this.product = product;
        this.channel = channel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public boolean isError(HttpResponse response) {
        return isInvalidPayment((ProductCodeResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showPayment((ProductCodeResponse) response);
    }

    @Override
    protected Call<ProductCodeResponse> createCall() {
        // The signature input is built from the same product id and channel sent as parameters, so
        // the two must stay in step.
        String sign = UrlUtils.encodeUtf8(product.product_id
                + channel);
        return ApiClient.getService().fetchPurchaseCode(sign, product.product_id, channel);
    }

    public void showPayment(ProductCodeResponse response) {
        ((ProductView) getView()).showPayment(response.getPayment());
    }

    public boolean isInvalidPayment(ProductCodeResponse response) {
        // A successful response without a payment object is still treated as an error.
        return super.isError(response) || response.getPayment() == null;
    }

    public void saveOrder(String order) {
        ((ProductView) getView()).showLoadingMessage(R.string.save);
        // The order string is sent raw and also encoded as the signature.
        String encodedOrder = UrlUtils.encodeUtf8(order);
        subscription = ApiClient.getService().purchaseSuccess(encodedOrder, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // Only a non-null ok response counts as success; other responses go to
                            // the view directly, without the shared error handler.
                            if (response != null && response.isOk()) {
                                ((ProductView) getView()).onRequestSuccess(response);
                            } else {
                                ((ProductView) getView()).onRequestFailed(response);
                            }
                        }
                    }
                });
    }
}
