package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * Paged photo view that also receives a token and an upload token. Delete, apply and reply each
 * have their own error callback.
 */
public interface PhotoView extends PagedView {

    void showPhotos(Photo[] photos, int page);

    void showToken(TokenResponse response);

    void showError(HttpResponse response);

    void showUploadToken(TokenResponse response);

    void showUploading();

    void showDeleteError(HttpResponse response);

    void showApplyError(HttpResponse response);

    void showReplyError(HttpResponse response);

}
