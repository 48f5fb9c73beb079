/*
 * Loads the user's verification info and sends verification requests, reporting to a VerifyView.
 * Loading uses the NetworkPresenter cycle, where a response without verify data counts as an
 * error. submitVerify fetches an upload token of type 3 and hands it to the view's uploadPhoto.
 * sendVerifyCode submits a mobile number together with a type. Both submit methods handle their
 * results on the main thread only while the view is attached.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.response.VerifyResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.VerifyView;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求用户认证信息
 */
public class VerifyPresenter extends NetworkPresenter {
    @Override
    public boolean isError(HttpResponse response) {
        // Delegates to isVerifyInvalid, so a missing verify object is treated like a failed
        // response.
        return isVerifyInvalid((VerifyResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showVerify((VerifyResponse) response);
    }

    public boolean isVerifyInvalid(VerifyResponse verifyResponse) {
        // Base error test plus a null check on getVerify.
        return super.isError(verifyResponse) || verifyResponse.getVerify() == null;
    }

    @Override
    protected Call<VerifyResponse> createCall() {
        return getApi().fetchVerifyInfo();
    }

    /**
     * Passes only the verify object, not the whole response, to the view.
     */
    public void showVerify(VerifyResponse verifyResponse) {
        ((VerifyView) getView()).showVerifyDetail(verifyResponse.getVerify());
    }

    /**
     * 提交认证申请
     */
    public void submitVerify() {
        ((VerifyView) getView()).showLoadingMessage(R.string.submitting);
        // Type 3 is both signed and sent as the token type. ProfileEditPresenter asks for type 1
        // through the same call.
        String sign = UrlUtils.encodeUtf8(String.valueOf(3));
        getApi().fetchPhotoUploadToken(sign, 3)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<TokenResponse>(getView(), false){
                    @Override
                    public void onData(TokenResponse response) {
                        if (VerifyPresenter.this.isViewAttached()) {
                            // The response must be OK with a non-empty token. On success the
                            // loading dialog stays up for the upload. On failure the dialog is
                            // closed, ResponseErrorHandler is tried, and showError runs only if
                            // the handler returns false.
                            if (response != null && response.isOk() &&
                                    !TextUtils.isEmpty(response.getUploadToken())) {
                                ((VerifyView) VerifyPresenter.this.getView()).uploadPhoto(response);
                            } else {
                                ((VerifyView) VerifyPresenter.this.getView()).hideLoading();
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    ((VerifyView) VerifyPresenter.this.getView()).showError((HttpResponse) response);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The default handling runs first. Then the view gets a null response, so
                        // showError must accept null.
                        super.onError(e);
                        if (VerifyPresenter.this.isViewAttached()) {
                            ((VerifyView) VerifyPresenter.this.getView()).hideLoading();
                            ((VerifyView) VerifyPresenter.this.getView()).showError((HttpResponse) null);
                        }
                    }
                });
    }

    public void sendVerifyCode(String mobile, int type) {
        ((VerifyView) getView()).showLoadingMessage(R.string.submitting);
        // The sign covers the mobile followed by the type, so "555" with type 2 signs "5552".
        String sign = UrlUtils.encodeUtf8(mobile + type);
        getApi().commitVerification(sign, mobile, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (VerifyPresenter.this.isViewAttached()) {
                            // Every non-OK result, including a missing response, goes to
                            // onSaveError with no shared handling.
                            if (response != null && response.isOk()) {
                                ((VerifyView) VerifyPresenter.this.getView()).onSaveSuccess(response);
                            } else {
                                ((VerifyView) VerifyPresenter.this.getView()).onSaveError(response);
                            }
                        }
                    }
                });
    }

}
