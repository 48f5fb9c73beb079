package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.view.UsersView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches users by keyword for a users view. search shows a loading message, signs the keyword
 * and calls searchUsers on an io thread. On the main thread it passes ok responses to onUsersFound
 * and all others to onSearchError, while the view is attached.
 */
public class UserSearchPresenter extends BaseHttpPresenter<UsersView> {

    public void search(String keyword) {
        // getView is used without an attach check, so search must be called while attached.
        getView().showLoadingMessage(R.string.searching);
        // The sign is the encoded keyword alone, and the keyword is also sent as a plain argument.
        String sign = UrlUtils.encodeUtf8(keyword);

        // No subscription is kept, so the request runs to its end and only the attach check guards
        // the view.
        ApiClient.getService().searchUsers(sign, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UsersResponse>(getView()) {
                    @Override
                    public void onData(UsersResponse response) {
                        if (isViewAttached()) {
                            // The ok test goes through HttpResponse.isResponseOk rather than an
                            // explicit null check plus isOk.
                            if (HttpResponse.isResponseOk(response)) {
                                getView().onUsersFound(response);
                            } else {
                                getView().onSearchError(response);
                            }
                        }
                    }
                });
    }
}
