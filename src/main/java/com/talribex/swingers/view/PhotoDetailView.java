package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;

/**
 * URL results come through a first callback and a repeat callback. Each photo action (delete,
 * apply, reply, refuse, approve) has its own error callback.
 */
public interface PhotoDetailView extends LoadingView {

    void showUrl(UrlResponse response);
    void showUrlAgain(UrlResponse urlResponse);

    void showDetail(UserPhotoDetailResponse response);

    void showError(HttpResponse response);
    void showDeleteError(HttpResponse response);

    void showApplyError(HttpResponse response);
    void showReplyError(HttpResponse response);
    void showRefuseError(HttpResponse response);
    void showApproveError(HttpResponse response);
    void showPhotoError(HttpResponse response);

}
