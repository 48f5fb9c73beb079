/*
 * Sends two kinds of request for an ActivityView and routes each result back to it. Both methods
 * show a loading message and build a sign with UrlUtils.encodeUtf8. Each call runs on the io
 * scheduler, and its response is handled on the main thread only while the view is still attached.
 * sendEmptyRequest passes empty strings for both fields. sendRequest sends the device id, a fixed
 * 1 and the caller's text.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ActivityView;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.UrlUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatRequestPresenter extends BaseHttpPresenter<ActivityView> {

    public void sendEmptyRequest() {
        getView().showLoadingMessage(R.string.requesting);

        // The sign is built over an empty string, matching the two empty fields passed to
        // resetEmail.
        String sign = UrlUtils.encodeUtf8("");
        ApiClient.getService().resetEmail(sign, "", "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (ChatRequestPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                ChatRequestPresenter.this.getView().onEmptyRequestSuccess(response);
                            } else {
                                ChatRequestPresenter.this.getView().onEmptyRequestFailed(response);
                            }
                        }
                    }
                });
    }

    public void sendRequest(String text) {
        getView().showLoadingMessage(R.string.requesting);
        // Despite its name, distance holds the device id from ScreenUtil, and that id is both
        // signed and sent.
        String distance = ScreenUtil.getDeviceId(getView().getContext());
        // The sign follows the argument order: device id, then the literal 1, then text. For id
        // "abc" and text "hi" it covers "abc1hi".
        String sign = UrlUtils.encodeUtf8(distance + "1" + text);
        ApiClient.getService()
                .sendPwdRepairEmail(sign, distance, 1, text)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (ChatRequestPresenter.this.isViewAttached()) {
                            // This checks null and isOk directly instead of calling
                            // HttpResponse.isResponseOk. Either way, any failure goes to
                            // onRequestFailed with no shared error handler.
                            if (response != null && response.isOk()) {
                                ChatRequestPresenter.this.getView().onRequestSuccess(response);
                            } else {
                                ChatRequestPresenter.this.getView().onRequestFailed(response);
                            }
                        }
                    }
                });
    }

}
