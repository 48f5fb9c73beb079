/*
 * Runs photo requests about one other user, fixed at construction, and reports each result to a
 * PhotoDetailView. The photo list loads through the NetworkPresenter cycle via createCall and
 * onSuccess. Each other method shows a loading message, signs its fields and runs on the io
 * scheduler. Its result is handled on the main thread only while the view is attached. uidSign is
 * computed once from the target uid and reused by every request whose only signed field is that
 * uid.
 */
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
     * The target user. Its uid is sent with every request in this presenter.
     */
    private BaseUser user;
    /**
     * Cached sign of the target uid alone, shared by the list, apply, refuse and approve requests.
     */
    private String uidSign;

    @Override
    public void onSuccess(HttpResponse response) {
        // The cast relies on createCall returning a UserPhotoDetailResponse.
        showPhotoDetail((UserPhotoDetailResponse) response);
    }

    public UserPhotoPresenter(BaseUser user) {
        this.user = user;
        // Reads user.uid immediately, so the user passed in must be non-null with its uid already
        // set.
        this.uidSign = UrlUtils.encodeUtf8(this.user.uid);
    }

    @Override
    protected Call<UserPhotoDetailResponse> createCall() {
        return getApi().fetchUserPhotos(uidSign, user.uid);
    }

    public void showPhotoDetail(UserPhotoDetailResponse photoDetailResponse) {
        ((PhotoDetailView) getView()).showUserPhotoDetail(photoDetailResponse);
    }

    /**
     * 提醒对方上传照片
     */
    public void requestPhotoAccess() {
        ((PhotoDetailView) getView()).showLoadingMessage(R.string.requesting);

        // The sender's nickname comes from the current session user and is signed ahead of the
        // target uid. For example, "nick" and "42" sign "nick42".
        String nickname = SessionManager.getInstance().getCurrentUser().nickname;
        String sign = UrlUtils.encodeUtf8(nickname + user.uid);

        // Success goes to onAgreeResult. Any other result, including null, goes to onRequestError
        // without ResponseErrorHandler.
        getApi().noticePhotoUpload(sign, nickname, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            if (response != null && response.isOk()) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onAgreeResult(response);
                            } else {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onRequestError(response);
                            }
                        }
                    }
                });
    }

    /**
     * 申请查看照片
     */
    public void confirmPhotoAccess() {
        ((PhotoDetailView) getView()).showLoadingMessage(R.string.requesting);
        // Uses the cached uidSign. A failure is offered to ResponseErrorHandler first and reaches
        // onApplyFailure only if the handler does not take it.
        ApiClient.getService().applyToSeePhoto(uidSign, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onApplySuccess(response);
                            } else if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onApplyFailure(response);
                            }
                        }
                    }
                });
    }

    /**
     * 拒绝照片权限申请
     */
    public void declinePhotoAccess() {
        ((PhotoDetailView) getView()).showLoadingMessage(R.string.requesting);
        // Same sign and request shape as the apply request, but failures go straight to
        // onRefuseFailure.
        ApiClient.getService().refusePhotoApply(uidSign, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onRefuseSuccess(response);
                            } else {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onRefuseFailure(response);
                            }
                        }
                    }
                });
    }

    /**
     * 同意照片权限申请
     */
    public void cancelPhotoAccess() {
        ((PhotoDetailView) getView()).showLoadingMessage(R.string.requesting);
        // Sends approvePhotoApply with the cached uidSign, and success is reported through
        // onAgreeSuccess.
        ApiClient.getService().approvePhotoApply(uidSign, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            // Any non-OK result, including a missing response, ends in
                            // onRequestError.
                            if (HttpResponse.isResponseOk(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onAgreeSuccess(response);
                            } else {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onRequestError(response);
                            }
                        }
                    }
                });
    }

    /**
     * 请求照片的URL
     */
    public void requestUploadUrl(String uid, String suffix) {
        ((PhotoDetailView) getView()).showLoadingMessage(R.string.requesting);
        // Three values are signed in send order: the uid argument, the suffix, then the target
        // uid. For "5", "jpg" and "42" the sign covers "5jpg42".
        String sign = UrlUtils.encodeUtf8(uid + suffix + user.uid);
        ApiClient.getService().fetchPhotoUrl(sign, uid, suffix, user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UrlResponse>(getView()) {
                    @Override
                    public void onData(UrlResponse response) {
                        if (UserPhotoPresenter.this.isViewAttached()) {
                            // Any non-OK result goes to onPhotoUrlFailure without
                            // ResponseErrorHandler.
                            if (HttpResponse.isResponseOk(response)) {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onPhotoUrlLoaded(response);
                            } else {
                                ((PhotoDetailView) UserPhotoPresenter.this.getView()).onPhotoUrlFailure(response);
                            }
                        }
                    }
                });
    }
}
