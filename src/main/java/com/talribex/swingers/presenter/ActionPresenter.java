/*
 * Sends an action request about a target by calling sendPwdRepairEmail, and reports the outcome to
 * a FindPasswordView. sendAction shows a loading message and builds a signature from the device
 * id, action and target. It runs the call on an IO thread and hands the result to the view on the
 * main thread through a ViewSubscriber. onDestroy unsubscribes the stored subscription.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.mvp.view.FindPasswordView;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.UrlUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActionPresenter extends BaseHttpPresenter<FindPasswordView> {

    /**
     * Holds only the latest request, because each sendAction call replaces it, so onDestroy
     * unsubscribes just that one.
     */
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( subscription != null )
        subscription.unsubscribe();
        subscription = null;
    }

    public void sendAction(int action, String target) {
        getView().showLoadingMessage(R.string.requesting);
        String deviceId = ScreenUtil.getDeviceId(getView().getContext());
        // The signature input joins the device id, the action and the target in the same order the
        // call passes them; for example, device "abc", action 2 and target "x@y" give "abc2x@y"
        // before encoding.
        String signature = UrlUtils.encodeUtf8(
                new StringBuilder()
                        .append(deviceId)
                        .append(action)
                        .append(target)
                        .toString()
        );
        subscription = ApiClient.getService().sendPwdRepairEmail(
                signature,
                deviceId,
                action,
                target).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse httpResponse) {
                        // The result is dropped if the view detached while the request ran; a null
                        // response goes to showError as null.
                        if (isViewAttached()) {
                            if (httpResponse != null && httpResponse.isOk()) {
                               getView().showSuccess(httpResponse);
                            } else {
                              getView().showError(httpResponse);
                            }
                        }
                    }
                });
    }

}
