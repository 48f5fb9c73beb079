package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.PhotoDetailView;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 照片相关请求
 */
public class UserPhotoPresenter extends NetworkPresenter {
    /**
     * Owner of the photos being shown. It is fixed for the presenter's lifetime.
     */
    private BaseUser user;
    /**
     * Computed once from user.uid and reused by every request keyed only by that uid.
     */
    private String uidSign;

    @Override
    public void onResponse(HttpResponse response) {
        showPhotoDetail((UserPhotoDetailResponse) response);
    }

    /**
     * user must be non-null because its uid is read immediately.
     */
    public UserPhotoPresenter(BaseUser user) {
        this.user = user;
        this.uidSign = UrlUtils.encodeUtf8(this.user.uid);
    }

    @Override
    protected Call<UserPhotoDetailResponse> createCall() {
        return getApi().getUserPhotos(uidSign, user.uid);
    }

    public void showPhotoDetail(UserPhotoDetailResponse photoDetailResponse) {
        ((PhotoDetailView) getView()).showPhotoDetail(photoDetailResponse);
    }

    /**
     * 用户申请照片访问权限
     */
    public void requestPhotoAccess() {
        ((PhotoDetailView) getView()).showLoading(R.string.requesting);

        // Needs a logged-in session, because the current user is dereferenced without a check.
        String nickname = SessionManager.getInstance().getCurrentUser().nickname;
        // The sign covers the arguments in the order they are sent: nickname then uid. For
        // example, "amy" and "42" are signed as "amy42".
        String sign = UrlUtils.encodeUtf8(nickname + user.uid);

        // Failures go straight to the view here, without passing through the shared error handler.
        getApi().requestPhotoAccess(sign, nickname, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onResult(HttpResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            if (response != null && response.isOk()) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onRequestAccessSuccess(response);
                            } else {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onRequestAccessFailed(response);
                            }
                        }
                    }
                });
    }

    /**
     * 同意照片权限申请
     */
    public void confirmPhotoAccess() {
        ((PhotoDetailView) getView()).showLoading(R.string.requesting);
        ApiClient.getService().confirmPhotoAccess(uidSign, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onResult(HttpResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            // The shared handler runs first. Only errors it leaves unhandled are
                            // shown by the view.
                            if (HttpResponse.isResponseOk(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onConfirmAccessSuccess(response);
                            } else if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).showRequestError(response);
                            }
                        }
                    }
                });
    }

    /**
     * 拒绝照片权限申请
     */
    public void declinePhotoAccess() {
        ((PhotoDetailView) getView()).showLoading(R.string.requesting);
        ApiClient.getService().declinePhotoAccess(uidSign, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onResult(HttpResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            // Decline failures go to their own callback and bypass the shared
                            // handler.
                            if (HttpResponse.isResponseOk(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onDeclineAccessSuccess(response);
                            } else {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onDeclineAccessFailed(response);
                            }
                        }
                    }
                });
    }

    /**
     * 收回照片访问权限
     */
    public void cancelPhotoAccess() {
        ((PhotoDetailView) getView()).showLoading(R.string.requesting);
        ApiClient.getService().cancelPhotoAccess(uidSign, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onResult(HttpResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            // Any non-OK result, including a missing response, ends in
                            // showRequestError.
                            if (HttpResponse.isResponseOk(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onCancelAccessSuccess(response);
                            } else {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).showRequestError(response);
                            }
                        }
                    }
                });
    }

    /**
     * 请求照片的URL
     */
    public void requestUploadUrl(String uid, String suffix) {
        ((PhotoDetailView) getView()).showLoading(R.string.requesting);
        // The sign is uid, suffix, then the owner's uid, matching the argument order after it. The
        // uid parameter and user.uid are separate values.
        String sign = UrlUtils.encodeUtf8(uid + suffix + user.uid);
        ApiClient.getService().getPhotoUrl(sign, uid, suffix, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UrlResponse>(getView()) {
                    @Override
                    public void onResult(UrlResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onUrlLoaded(response);
                            } else {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).showRequestError(response);
                            }
                        }
                    }
                });
    }
}
