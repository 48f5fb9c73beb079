/*
 * Drives voice access for a VoiceAccessView through four requests: a paged access request, a
 * status check repeated on a timer, a quit request and a status update. startPolling replaces any
 * running timer with one that calls checkVoice every eight seconds. stopPolling or onDestroy end
 * it through the shared subscription field. Access and quit results both go to onAccessSuccess or
 * onAccessFailed. Polled and updated status both go to onStatusSuccess or onStatusFailed.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.VoiceAccessResponse;
import com.talribex.swingers.model.callback.ResponseCallback;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.VoiceAccessView;
import com.talribex.swingers.util.UrlUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VoiceAccessPresenter extends BaseHttpPresenter<VoiceAccessView> {
    /**
     * The polling timer's subscription, set only by startPolling.
     */
    private Subscription subscription;

    public void loadVoiceAccess(int count, int offset) {
        // count and offset are sent without a sign. Of the requests here, only updateVoiceStatus
        // builds one.
        ApiClient.getService().requestVoiceAccess(count, offset)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<VoiceAccessResponse>(getView()) {
                    @Override
                    public void onData(VoiceAccessResponse response) {
                        if (VoiceAccessPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                VoiceAccessPresenter.this.getView().onAccessSuccess(response);
                            } else {
                                VoiceAccessPresenter.this.getView().onAccessFailed(response);
                            }
                        }
                    }
                });
    }

    private void loadPollingStatus() {
        // Called only from the polling timer. It shows no loading message, so each tick runs
        // without interrupting the screen.
        ApiClient.getService().checkVoice()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<VoiceAccessResponse>(getView()) {
                    @Override
                    public void onData(VoiceAccessResponse response) {
                        if (VoiceAccessPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                VoiceAccessPresenter.this.getView().onStatusSuccess(response);
                            } else {
                                VoiceAccessPresenter.this.getView().onStatusFailed(response);
                            }
                        }
                    }
                });
    }

    public void startPolling() {
        // Stopping first keeps at most one timer running, so calling startPolling twice does not
        // double the requests.
        stopPolling();

        // 每8秒轮询一次状态
        subscription = Observable.interval(8L, 8L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The tick value is ignored. Each tick, on the main thread, starts a fresh
                        // checkVoice request.
                        loadPollingStatus();
                    }
                });
    }

    public void loadVoiceInfo() {
        // Sends quitVoice but reports through the access callbacks. It uses ResponseCallback
        // rather than ViewSubscriber, so the view is not handed to the subscriber.
        ApiClient.getService().quitVoice()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (VoiceAccessPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                VoiceAccessPresenter.this.getView().onAccessSuccess(response);
                            } else {
                                VoiceAccessPresenter.this.getView().onAccessFailed(response);
                            }
                        }
                    }
                });
    }

    public void stopPolling() {
        if (subscription != null) {
            // With no timer started the field is null and nothing happens.
            subscription.unsubscribe();
        }
    }

    public void updateVoiceStatus(String status) {
        // Only the status string is signed, and it is then sent alongside that sign.
        String sign = UrlUtils.encodeUtf8(status);
        ApiClient.getService().sayHi(sign, status)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (VoiceAccessPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                VoiceAccessPresenter.this.getView().onStatusSuccess(response);
                            } else {
                                VoiceAccessPresenter.this.getView().onStatusFailed(response);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling stops on destroy, so the timer does not keep calling checkVoice after the view
        // is gone.
        stopPolling();
    }
}
