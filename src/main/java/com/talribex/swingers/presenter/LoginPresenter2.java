/*
 * Logs in with an account and password over RxJava. login derives a device id, an encrypted
 * password and a URL-encoded token, then calls the login API on an io thread. A successful
 * response is saved to the session and prefs in doOnNext while still on the io thread, so both are
 * written before the view hears of it on the main thread. Only one login subscription is kept: a
 * new login or onDestroy unsubscribes the previous one, so its result never reaches the view.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.ResponseException;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.mvp.view.LoginView;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginPresenter2 extends BaseHttpPresenter<LoginView> {

    /**
     * Current login request; null when none is pending.
     */
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any pending login so its callbacks don't run after the presenter is destroyed.
        unsubscribe();
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void login(final String account, String password) {
        getView().showLoadingMessage(R.string.logining);
        // A repeated login cancels the earlier request, so only the newest response updates the
        // view.
        unsubscribe();

        String deviceId = ScreenUtil.getDeviceId(getView().getContext());
        final String pwd = ShNative.encrypt(password);
        // The token is the URL-encoded concatenation of account, device id and encrypted password;
        // for example "u1", "dev" and "xyz" give the encoding of "u1devxyz".
        String token = UrlUtils.encodeUtf8(account + deviceId + pwd);

        subscription = ApiClient.getService().loginWithAccount(token, account, deviceId, pwd).subscribeOn(Schedulers.io())
            .doOnNext(new Action1<LoginResponse>() {
                @Override
                public void call(LoginResponse response) {
                    saveSession(response);
                }

                public void saveSession(LoginResponse response) {
                    // Only a non-null, ok response is persisted; failures leave the stored session
                    // and user name untouched.
                    if (response != null && response.isOk()) {
                        SessionManager.getInstance().handleLogin(getView().getContext(), response);
                        AppPrefs.getPrefs().setUserName(account);
                    }
                }
            }).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ViewSubscriber<LoginResponse>(getView()) {
                @Override
                public void onData(LoginResponse response) {
                    if (LoginPresenter2.this.isViewAttached()) {
                        if (response != null && response.isOk()) {
                            LoginPresenter2.this.getView().onLoginSuccess(response);
                        } else {
                            LoginPresenter2.this.getView().onLoginFailed(response);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A ResponseException carries a server response, so it is reported through
                    // onLoginFailed like a not-ok reply; other errors fall back to
                    // ViewSubscriber's handling.
                    if (e instanceof ResponseException) {
                        if (LoginPresenter2.this.isViewAttached()) {
                            LoginPresenter2.this.getView().hideLoading();
                            LoginPresenter2.this.getView().onLoginFailed(((ResponseException)e).getResponse());
                        }
                    } else {
                        super.onError(e);
                    }
                }
            });
    }

}
