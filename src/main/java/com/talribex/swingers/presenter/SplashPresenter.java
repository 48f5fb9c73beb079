/*
 * Holds the splash screen for at least 1200 ms and then tells the RefreshView to finish.
 * startSplash records the start time. On an io thread it runs a step that creates a home-screen
 * shortcut if the prefs flag asks for one, then sleeps for whatever remains of the minimum time.
 * The view gets onSplashFinished on the main thread on completion and also on error. The timer
 * subscription is cancelled before a restart and in onDestroy. onSuccess casts the response to
 * LoginResponse and forwards it to onLoginResult, which does nothing.
 */
package com.talribex.swingers.presenter;

import android.os.SystemClock;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.view.RefreshView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashPresenter extends ViewPresenter {

    /**
     * The running splash chain; it is unsubscribed but never set back to null.
     */
    private Subscription timer;
    private long startTime;

    @Override
    public void onSuccess(HttpResponse response) {
        onLoginResult((LoginResponse) response);
    }

    public void logoutIfNeeded() {
        // check shortcut
        if (AppPrefs.getPrefs().isCreateShortcut()) {
            if (isViewAttached()) {
                DensityUtil.createShortcut(((RefreshView) getView()).getContext());
            }
            AppPrefs.getPrefs().setCreateShortcut(false);
        }
    }

    /**
     * 启动页处理
     */
    public void startSplash() {
        // Cancelling the earlier run first means its subscriber gets no onCompleted, so a restart
        // cannot finish the splash early.
        unsubscribeTimer();

        // The start time is taken before the chain runs, so time spent on the shortcut step counts
        // toward the minimum.
        startTime = System.currentTimeMillis();

        timer = Observable.just("")
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        runLogout(s);
                    }

                    public void runLogout(String s) {
                        logoutIfNeeded();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        waitMinimumTime(s);
                    }

                    public void waitMinimumTime(String s) {
                        // 如果没有达到最小的时间，则sleep剩余的时间
                        long elapse = System.currentTimeMillis() - startTime;
                        // E.g. 300 ms elapsed means sleeping 900 ms, while 1200 ms or more elapsed
                        // means no sleep at all.
                        if (elapse < 1200L) {
                            SystemClock.sleep(1200L - elapse);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Completion and error both end the splash, so a failure in the shortcut
                        // step does not leave the screen stuck.
                        if (isViewAttached()) {
                            ((RefreshView) getView()).onSplashFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            ((RefreshView) getView()).onSplashFinished();
                        }
                    }

                    @Override
                    public void onNext(String data) {
                        handleNext(data);
                    }

                    public void handleNext(String s) {
                    }
                });
    }

    public void onLoginResult(LoginResponse response) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeTimer();
    }

    private void unsubscribeTimer() {
        if (timer != null) {
            timer.unsubscribe();
        }
    }
}
