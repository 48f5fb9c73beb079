/*
 * Fetches current data for one conversation user by uid and reports it to a UserView. It shows a
 * loading message first, runs the request on an IO thread and delivers the result on the main
 * thread through a ViewSubscriber. A response that fails the ok check or carries no user is
 * reported as server busy.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.view.UserView;
import com.talribex.swingers.util.UrlUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserDetailPresenter2 extends BaseHttpPresenter<UserView> {

    public void loadUser(User user) {
        getView().showLoadingMessage(R.string.requesting);
        String targetUid = user.uid;
        // The signature input is the target uid alone.
        String signature = UrlUtils.encodeUtf8(targetUid);
        ApiClient.getService().fetchConversationUser(signature, targetUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UserResponse>(getView()) {
                    @Override
                    public void onData(UserResponse userResponse) {
                        if (isViewAttached()) {
                            // Both a non-ok response and an ok response with no user lead to
                            // onServerBusy.
                            if (HttpResponse.isResponseOk(userResponse) && userResponse.getUser() != null) {
                                getView().onUserUpdated(userResponse.getUser());
                            } else {
                                getView().onServerBusy();
                            }
                        }
                    }
                });
    }
}
