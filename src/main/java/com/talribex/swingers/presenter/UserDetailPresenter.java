package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserDetailResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.view.UserProfileView;

import retrofit2.Call;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads one user's profile for a profile view and runs actions on that user. The detail load uses
 * NetworkPresenter's hooks: createCall signs the uid, isError requires a user, and onSuccess shows
 * it. A 403 code leads to a forbidden callback on both the success and error paths. removeUser,
 * sendUserAction and addUser each send their own request. removeUser and addUser share one
 * subscription field so that onDestroy can cancel the most recent of them.
 */
public class UserDetailPresenter extends NetworkPresenter {

    /**
     * Given at construction and read for uid and source_id, so it must not be null.
     */
    private BaseUser user;
    /**
     * Shared by removeUser and addUser; each call overwrites it without cancelling the earlier
     * one.
     */
    private Subscription subscription;

    public UserDetailPresenter(BaseUser user) {
        this.user = user;
    }

    @Override
    public boolean isError(HttpResponse response) {
        return isEmptyUser((UserDetailResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showUser((UserDetailResponse) response);
    }

    @Override
    protected Call<UserDetailResponse> createCall() {
        // The sign is the encoded uid alone, and the same uid is also sent as a plain argument.
        String sign = UrlUtils.encodeUtf8(user.uid);
        return getApi().fetchUserDetails(sign, this.user.uid);
    }

    public void showUser(UserDetailResponse response) {
        // A 403 code is checked before isOk, and a response that is neither 403 nor ok produces no
        // view call.
        if (response.getCode() == 403) {
            ((UserProfileView) getView()).onUserForbidden();
        } else if (response.isOk()) {
            ((UserProfileView) getView()).showUser(response.getUser());
        }
    }

    public boolean isEmptyUser(UserDetailResponse response) {
        // The base check short-circuits, so getUser is read only when it passes.
        return super.isError(response) || response.getUser() == null;
    }

    @Override
    public void showError(HttpResponse response) {
        super.showError(response);
        // A 403 on the error path calls onLoadForbidden, which is a different callback from
        // onUserForbidden on the success path.
        if (response != null && response.getCode() == 403) {
            ((UserProfileView) getView()).onLoadForbidden();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void removeUser() {
        ((UserProfileView) getView()).showLoadingMessage(R.string.removing);
        // Removes the presenter's own user, not one chosen by the caller.
        subscription = getApi().removeBlacklist(user.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            if (response != null && response.isOk()) {
                                ((UserProfileView) getView()).onRemoveSuccess(response);
                            } else {
                                ((UserProfileView) getView()).onRemoveFailed(response);
                            }
                        }
                    }
                });
    }

    public void sendUserAction(String action) {
        // Sends the action, the user's source_id, an empty string and the uid, in that order; this
        // subscription is not kept, so onDestroy does not cancel it.
        getApi().greetUser(action, user.source_id, "", user.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UserResponse>(getView()) {
                    @Override
                    public void onData(UserResponse response) {
                        if (isViewAttached()) {
                            // On failure ResponseErrorHandler gets the first chance, and the view
                            // is told only when it returns false.
                            if (response != null && response.isOk()) {
                                ((UserProfileView) getView()).onUserActionSuccess(response);
                            } else if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                ((UserProfileView) getView()).onUserActionFailed(response);
                            }
                        }
                    }
                });
    }

    public void addUser(String uid, String sourceId) {
        ((UserProfileView) getView()).showLoadingMessage(R.string.requesting);

        // Uses the uid and source id passed by the caller rather than the stored user.
        subscription = ApiClient.getService().reportUser(uid, sourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            if (response != null && response.isOk()) {
                                ((UserProfileView) getView()).onAddSuccess(response);
                            } else {
                                ((UserProfileView) getView()).onAddFailed(response);
                            }
                        }
                    }
                });
    }
}
