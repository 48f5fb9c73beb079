/*
 * Runs session tasks for the main screen: token login, an update check and location upload.
 * onStart checks for updates until a check succeeds while the view is attached.
 * refreshLoginIfStale decides when to call login. login passes an ok response to SessionManager on
 * the IO thread, and the main-thread callback then marks the session active. The refreshing flag
 * keeps logins from overlapping, the static lastRefreshTime is shared by every instance, and
 * onDestroy unsubscribes all three stored subscriptions.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.callback.ResponseCallback;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.mvp.view.MainView;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UpdateManager;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.util.UserValidator;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenter extends BaseHttpPresenter<MainView> {
    /**
     * Static, so the one-hour spacing is measured across presenter instances for as long as the
     * process lives.
     */
    public static long lastRefreshTime = 0;
    private Subscription loginSubscription;
    private Subscription updateSubscription;
    private Subscription locationSubscription;

    /**
     * Read once from UserValidator at construction; a login made after that does not change it for
     * this instance.
     */
    private boolean enabled = false;
    private boolean refreshing;
    /**
     * Set only on success while the view is attached, so a failed or dropped check lets the next
     * onStart try again.
     */
    private boolean updateChecked;

    public MainPresenter() {
        this.enabled = UserValidator.isLoggedIn();
    }

    @Override
    public void onStart() {
        if (!this.updateChecked) {
            checkUpdate();
        }
    }

    /**
     * Logs in again when the session is inactive, or at most once an hour while it is active.
     */
    public void refreshLoginIfStale() {
        if (this.enabled && !this.refreshing) {
            if (SessionManager.getInstance().isActive()) {
                long now = System.currentTimeMillis();
                // 3600000 ms is 60 × 60 × 1000, one hour; for example, 59 minutes after the last
                // refresh nothing happens.
                if (now - lastRefreshTime > 3600000) {
                    this.refreshing = true;
                    login();
                    // The time is recorded when the request starts, not when it succeeds, so while
                    // the session stays active a failed login still waits an hour before the next
                    // try.
                    lastRefreshTime = System.currentTimeMillis();
                }
            } else {
                // With an inactive session there is no time limit: every call that is not already
                // refreshing logs in again.
                refreshing = true;
                login();
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    public void login() {
        String deviceId = ScreenUtil.getDeviceId(getView().getContext());
        String signature = UrlUtils.encodeUtf8(deviceId);
        loginSubscription = ApiClient.getService().userLoginWithToken(signature, deviceId)
                .subscribeOn(Schedulers.io())
                .doOnNext( loginResponse -> {
                    // onLogin runs in doOnNext, ahead of observeOn, so session handling happens on
                    // the IO thread before onSuccess runs on the main thread.
                    onLogin(loginResponse);
                })
                .subscribeOn( Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread())
                .subscribe( new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        SessionManager.getInstance().setActive(true);
                        // Cleared on both success and error, so refreshLoginIfStale can start the
                        // next login.
                        refreshing = false;
                        if (isViewAttached()) {
                            getView().showLogin(response);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        refreshing = false;
                    }
                });
    }

    private void onLogin(LoginResponse loginResponse) {
        // Only an ok response is passed to SessionManager.handleLogin.
        if (loginResponse != null && loginResponse.isOk()) {
            SessionManager.getInstance().handleLogin(getView().getContext(), loginResponse);
        }
    }

    private void checkUpdate() {
        // Cancels any earlier check first, so at most one update request is outstanding.
        unsubscribeUpdate();
        updateSubscription = ApiClient.getService().checkUpdate()
                .delay(1200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<UpdateResponse>() {
                    @Override
                    public void onSuccess(UpdateResponse updateResponse) {
                        if (isViewAttached()) {
                            updateChecked = true;
                            getView().showUpdate(updateResponse);
                            UpdateManager.getInstance().onUpdateResponse(updateResponse);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeLogin();
        unsubscribeUpdate();
        unsubscribeLocation();
    }

    private void unsubscribeLogin() {
        if( loginSubscription != null ) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
    }

    private void unsubscribeUpdate() {
        if( updateSubscription != null ) {
            updateSubscription.unsubscribe();
            updateSubscription = null;
        }
    }

    private void unsubscribeLocation() {
        if( locationSubscription != null ) {
            locationSubscription.unsubscribe();
            locationSubscription = null;
        }
    }

    public void uploadLocation(double lat, double lng) {
        // The signature input is lat followed by lng as Java prints doubles; for example, 31.2 and
        // 121.5 give "31.2121.5".
        String signature = UrlUtils.encodeUtf8(
                new StringBuilder()
                        .append(lat)
                        .append(lng)
                        .toString()
        );
        locationSubscription = ApiClient.getService().updateLocation(signature, lat, lng)
                .subscribeOn(Schedulers.io())
                .subscribe( new ResponseCallback<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse userResponse) {
                        if (HttpResponse.isResponseOk(userResponse)) {
                            User user = userResponse.getUser();
                            if (user != null) {
                                // Copies the user's unread greet count and grow-up flag into the
                                // per-user prefs before the broadcast goes out.
                                MultiUserPrefs.getPrefs().setUnreadGreetCount(user.unread_greet_count);
                                MultiUserPrefs.getPrefs().setGrowUp(user.is_grow_up);
                                BroadcastUtil.sendLocalBroadcast(SwingersApplication.getInstance(), "com.talribex.swingers.action_user_active");
                            }
                        }
                    }
                });
    }
}
