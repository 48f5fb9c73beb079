/*
 * Presenter for the payment option list: the refresh call is fetchPayments, and a response that
 * fails the base check or has a null or zero-length payments array is shown as an error, otherwise
 * the payments go to the PaymentView. isError uses the same test, so CallPresenter shows the
 * content view only when payments exist.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.PaymentResponse;
import com.talribex.swingers.view.PaymentView;

import retrofit2.Call;

/**
 * 类描述：充值列表
 */

public class PaymentPresenter extends CallPresenter {

    @Override
    public void handleRefreshResponse(HttpResponse response) {
        handleResult((PaymentResponse) response);
    }

    @Override
    public boolean isError(HttpResponse response) {
        return isEmptyPayments((PaymentResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showPayments((PaymentResponse) response);
    }

    @Override
    public Call<PaymentResponse> createRefreshCall() {
        // Refresh reuses the same request as createCall.
        return createCall();
    }

    public void handleResult(PaymentResponse response) {
        if (isEmptyPayments(response)) {
            showError(response);
        } else {
            showPayments(response);
        }
    }

    @Override
    protected Call<PaymentResponse> createCall() {
        return getApi().fetchPayments();
    }

    public void showPayments(PaymentResponse response) {
        ((PaymentView) getView()).showPayments(response.getPayments());
    }

    public boolean isEmptyPayments(PaymentResponse response) {
        return super.isError(response) || response.getPayments() == null
                || response.getPayments().length == 0;
    }
}
