/*
 * Callbacks for viewing another user's photos: first the detail, then one callback per outcome of
 * each request. onAgreeResult and onRequestError take a plain HttpResponse, and both photo-url
 * callbacks take a UrlResponse.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;

/**
 * Another user's album (UserPhotoPresenter). Apply, refuse, agree and photo-url requests each report success and failure.
 */
public interface PhotoDetailView extends LoadingView {

    void showUserPhotoDetail(UserPhotoDetailResponse detail);

    void onApplySuccess(HttpResponse response);

    void onApplyFailure(HttpResponse response);

    void onRefuseSuccess(HttpResponse response);

    void onRefuseFailure(HttpResponse response);

    void onAgreeSuccess(HttpResponse response);

    void onAgreeResult(HttpResponse response);

    void onRequestError(HttpResponse response);

    void onPhotoUrlLoaded(UrlResponse response);

    void onPhotoUrlFailure(UrlResponse response);
}
