/*
 * Signs in the user for an account view and checks for app updates. login shows a loading message
 * and builds a request signature from the device id, the username and the natively encrypted
 * password. It then calls the registerAccount endpoint on an io thread. On an ok response the
 * session and the saved username are written as a side effect before the main thread tells the
 * view whether it succeeded or failed. The subscription field holds the latest login so that a new
 * login or onDestroy can cancel it. checkUpdate sends its request without keeping a subscription
 * and reports only through its response callback.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.ResponseException;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.model.callback.ResponseCallback;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.view.AccountView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BaseHttpPresenter<AccountView> {

    /**
     * Holds the latest login request, or null when there is none or after onDestroy; checkUpdate
     * never stores its subscription here.
     */
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void login(final String username, final String password) {
        // getView is used here without an attach check, so login must be called while the view is
        // attached.
        getView().showLoadingMessage(R.string.loading);
        // 设备id
        String deviceId = ScreenUtil.getDeviceId(getView().getContext());
        // 加密后密码
        String encryptedPassword = ShNative.encrypt(password);

        // The signature input is a plain concatenation with no separators, e.g. device "d1", user
        // "bob" and encrypted "x9" give "d1bobx9".
        StringBuilder sb = new StringBuilder();
        // 规则：用户设备ID + 用户账号 + 加密后的用户密码
        sb.append(deviceId).append(username).append(encryptedPassword);
        // The joined string goes through UrlUtils.encodeUtf8 and is sent as the sign argument.
        String sign = UrlUtils.encodeUtf8(sb.toString());

        // A new login call cancels the previous one before overwriting this field, so onDestroy
        // only needs to cancel the latest login.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The request sends the sign, device id, username and encrypted password, in that order.
        subscription = ApiClient.getService().registerAccount(sign, deviceId, username, encryptedPassword)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<LoginResponse>() {
                    @Override
                    public void call(LoginResponse loginResponse) {
                        saveLogin(loginResponse);
                    }

                    // This runs on the io thread before observeOn, so the session and saved
                    // username are already written when the view hears of success; responses that
                    // are not ok are never saved.
                    public void saveLogin(LoginResponse response) {
                        if (response != null && response.isOk()) {
                            // store user info
                            SessionManager.getInstance().handleLogin(getView().getContext(), response);

                            // store login
                            AppPrefs.getPrefs().setUserName(username);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<LoginResponse>(getView()) {
                    @Override
                    public void onData(LoginResponse response) {
                        // A null or not-ok response is passed to onLoginFailed as is, so that
                        // callback may receive null.
                        if (isViewAttached()) {
                            if (response != null && response.isOk()) {
                                getView().onLoginSuccess(response);
                            } else {
                                getView().onLoginFailed(response);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A ResponseException carries a server response, so it is shown as a login
                        // failure with loading hidden; any other error falls to ViewSubscriber's
                        // own handling.
                        if (e instanceof ResponseException) {
                            if (isViewAttached()) {
                                getView().hideLoading();
                                getView().onLoginFailed(((ResponseException) e).getResponse());
                            }
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    /**
     * The subscription is not kept, so onDestroy does not cancel this request; the attach check
     * guards the view instead.
     */
    public void checkUpdate() {
        ApiClient.getService().checkUpdate()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<UpdateResponse>() {
                    @Override
                    public void onSuccess(UpdateResponse response) {
                        if (isViewAttached()) {
                            // A null or not-ok response goes to onCheckUpdateFailed and may arrive
                            // there as null.
                            if (response != null && response.isOk()) {
                                getView().onCheckUpdateSuccess(response);
                            } else {
                                getView().onCheckUpdateFailed(response);
                            }
                        }
                    }
                });
    }
}
