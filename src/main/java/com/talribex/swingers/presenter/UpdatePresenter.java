/*
 * Presenter that asks the server for an app update and passes the result to the UpdateView. One
 * Subscription field holds the check in progress; checkUpdate cancels any earlier one before
 * starting, and onDestroy cancels it so no result arrives after teardown.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.UpdateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：更新逻辑控制器
 */

public class UpdatePresenter extends BaseHttpPresenter<UpdateView> {
    /*订阅事件*/
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    public void checkUpdate() {
        getView().showLoadingMessage(R.string.requesting);
        cancelRequest();
        subscription = ApiClient.getService().checkUpdate()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UpdateResponse>(getView()) {
                    @Override
                    public void onData(UpdateResponse response) {
                        if (isViewAttached()) {
                            // A null or non-ok response goes to onError, so that callback must
                            // accept null.
                            if (response != null && response.isOk()) {
                                getView().onUpdate(response);
                            } else {
                                getView().onError(response);
                            }
                        }
                    }
                });
    }

    private void cancelRequest() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
