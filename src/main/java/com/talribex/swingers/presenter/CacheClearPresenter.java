/*
 * Runs two background jobs for a contact view, logging out of the session and clearing cached
 * files, and each one reports back only while the view is still attached. logout emits a single
 * dummy value on an io thread and uses it to call the session manager's logout. Its callback ends
 * in onLogoutFinished on success and on failure alike. The subscriber ignores the value,
 * completion and errors. clearCache runs the cache cleaner on a computation thread, ignores its
 * failures, and then signals the view on the main thread with onCacheCleared. The two jobs share
 * no state.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.util.CacheCleaner;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.view.ContactView;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CacheClearPresenter extends BaseHttpPresenter<ContactView> {
    public void logout() {
        // The empty string only triggers the chain; its value is handed along but never read.
        Observable.just("").doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                doLogout(s);
            }

            public void doLogout(String s) {
                // Both outcomes end in onLogoutFinished, so the view leaves its waiting state even
                // when logout fails. A view left meanwhile is not told.
                SessionManager.getInstance().handleLogout(SwingersApplication.getInstance(), new SessionManager.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (isViewAttached()) {
                            getView().onLogoutFinished();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isViewAttached()) {
                            getView().onLogoutFinished();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // Errors raised in the logout step end here and are dropped, so the view is then not
            // told anything by this subscriber.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String data) {
                handleNext(data);
            }

            public void handleNext(String s) {
            }
        });
    }

    public void clearCache() {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                subscribeClear(subscriber);
            }

            public void subscribeClear(Subscriber<? super Void> subscriber) {
                Callable<Void> onSubscribe = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                       return clearCacheSilently();
                    }

                    // Any exception from CacheCleaner is caught here, so call() returns null
                    // either way and the view still gets onCacheCleared after a failed clean.
                    public Void clearCacheSilently() throws Exception {
                        try {
                            CacheCleaner.clearAllCache(SwingersApplication.getInstance());
                        } catch (Exception ex) {
                            // 这里如果清理出错的话，直接忽略不去显示提示了
                        }
                        // A Void callable can only finish with null; onCleared uses it purely as a
                        // signal.
                        return null;
                    }
                };

                // If the callable or the onNext delivery throws, the trace is printed and the
                // subscriber is never sent onError.
                try {
                    subscriber.onNext(onSubscribe.call());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onCleared(aVoid);
                    }

                    public void onCleared(Void aVoid) {
                        // The clean runs off the main thread, so the view may have detached before
                        // this point; only an attached view is told.
                        if (isViewAttached()) {
                            getView().onCacheCleared();
                        }
                    }
                });

    }
}
