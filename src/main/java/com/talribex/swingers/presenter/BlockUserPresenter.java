/*
 * Sends a block or unblock request for one user and reports the outcome to a PhotoDeleteView.
 * setBlocked shows a loading message and signs the status flag joined with the user's uid. It runs
 * the call on the io scheduler and handles the result on the main thread. There, while the view is
 * attached, the view gets onBlockSuccess together with the same user, or onBlockFailed.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.PhotoDeleteView;
import com.talribex.swingers.util.UrlUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 屏蔽用户
 */
public class BlockUserPresenter extends BaseHttpPresenter<PhotoDeleteView> {

    /**
     * 屏蔽或取消屏蔽某个人
     * @param block false为取消屏蔽
     */
    public void setBlocked(final BaseUser user, boolean block) {
        getView().showLoadingMessage(R.string.removing);
        // status is 1 to block and 0 to unblock. The sign covers that digit followed by the uid,
        // so blocking uid "42" signs "142".
        int status = block ? 1 : 0;
        String sign = UrlUtils.encodeUtf8(status + user.uid);
        ApiClient.getService().removeFriend(sign, status, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (BlockUserPresenter.this.isViewAttached()) {
                            // Any non-OK result, including a null response, goes straight to
                            // onBlockFailed without ResponseErrorHandler.
                            if (HttpResponse.isResponseOk(response)) {
                                BlockUserPresenter.this.getView().onBlockSuccess(response, user);
                            } else {
                                BlockUserPresenter.this.getView().onBlockFailed(response);
                            }
                        }
                    }
                });
    }
}
