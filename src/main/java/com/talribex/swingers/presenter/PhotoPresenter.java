/*
 * Presenter for the user's photo album: fetching photos, getting an upload token, registering an
 * uploaded photo and deleting one. The three write actions share one Subscription field; each
 * cancels the previous one before storing its own, so only the latest action reports back, and
 * onDestroy cancels it too. createRefreshCall returns null, so CallPresenter.load finds no call
 * and only resets its flags; the album request is the one createCall returns. A response with a
 * null or empty photo array counts as an error.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.MyPhotoResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.PhotoView;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：我的相册控制器
 */

public class PhotoPresenter extends CallPresenter {

    private Subscription subscription;

    @Override
    public void handleRefreshResponse(HttpResponse response) {
        onPhotosLoaded((MyPhotoResponse) response);
    }

    @Override
    public boolean isError(HttpResponse response) {
        return isEmptyPhotos((MyPhotoResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showPhotos((MyPhotoResponse) response);
    }

    @Override
    public Call<MyPhotoResponse> createRefreshCall() {
        return null;
    }

    public void onPhotosLoaded(MyPhotoResponse response) {

    }

    @Override
    protected Call<MyPhotoResponse> createCall() {
        return getApi().fetchMyPhotos();
    }

    @Override
    public void showError(HttpResponse response) {
        // An ok MyPhotoResponse here means the album is just empty, so the view still gets the
        // maximum photo count with a null list before the empty state; other errors show only the
        // empty state.
        if (HttpResponse.isResponseOk(response) && (response instanceof MyPhotoResponse)) {
            ((PhotoView) getView()).showPhotos(null, ((MyPhotoResponse) response).getMaxPhotoCount());
        }
        ((PhotoView) getView()).showEmpty();
    }

    public void showPhotos(MyPhotoResponse response) {
        ((PhotoView) getView()).showPhotos(response.getPhotos(), response.getMaxPhotoCount());
    }

    public boolean isEmptyPhotos(MyPhotoResponse response) {
        // Failed, null-array and zero-length responses all count as errors.
        return super.isError(response) || response.getPhotos() == null
                || response.getPhotos().length == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelSubscription();
    }

    /**
     * Unsubscribing stops the old request from delivering to the view; nulling the field makes a
     * second call a no-op.
     */
    private void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void uploadPhoto() {
        ((PhotoView) getView()).showLoadingMessage(R.string.uploading);
        // Drops any earlier album action still in flight so its result cannot arrive after this
        // one.
        cancelSubscription();
        // Token type 2 is sent both as the parameter and, as the text 2, as the signature input.
        int type = 2;
        String sign = UrlUtils.encodeUtf8(String.valueOf(type));
        subscription = getApi().fetchPhotoUploadToken(sign, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<TokenResponse>(getView(), false) {
                    @Override
                    public void onData(TokenResponse response) {
                        if (isViewAttached()) {
                            // A token counts only when the response is non-null, ok and has a
                            // non-empty upload token; anything else hides the loading message
                            // first.
                            if (response != null && response.isOk() && !TextUtils.isEmpty(response.getUploadToken())) {
                                ((PhotoView) getView()).onTokenReceived(response);
                            } else {
                                ((PhotoView) getView()).hideLoading();
                                // The view gets onTokenFailed only if the shared handler did not
                                // already deal with this response.
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    ((PhotoView) getView()).onTokenFailed(response);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport error the view gets a null response, so onTokenFailed
                        // receives null here; the cast gives that null its static type.
                        super.onError(e);
                        if (isViewAttached()) {
                            ((PhotoView) getView()).hideLoading();
                            ((PhotoView) getView()).onTokenFailed((TokenResponse) null);
                        }
                    }
                });
    }

    public void updatePhoto(String photoId) {
        cancelSubscription();
        // The photo id is both the signature input and the parameter, and no loading message is
        // shown for this step.
        String sign = UrlUtils.encodeUtf8(photoId);
        subscription = getApi().uploadPhoto(sign, photoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            if (response != null && response.isOk()) {
                                ((PhotoView) getView()).onUploadSuccess(response);
                            } else {
                                // Failed responses go to the shared handler first and reach
                                // onUploadFailed only if it declines them.
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    ((PhotoView) getView()).onUploadFailed(response);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors also reach onUploadFailed, with null instead of a
                        // response.
                        super.onError(e);
                        if (isViewAttached()) {
                            ((PhotoView) getView()).onUploadFailed((HttpResponse) null);
                        }
                    }
                });
    }

    public void deletePhoto(String photoId) {
        ((PhotoView) getView()).showLoadingMessage(R.string.deleting);
        cancelSubscription();
        subscription = getApi().deletePhoto(photoId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            // Deletion failures go straight to the view, without the shared error
                            // handler.
                            if (response != null && response.isOk()) {
                                ((PhotoView) getView()).onDeleteSuccess(response);
                            } else {
                                ((PhotoView) getView()).onDeleteFailed(response);
                            }
                        }
                    }
                });
    }
}
