/*
 * Own-album callbacks: showPhotos takes the photos with the maximum photo count, and showEmpty
 * takes nothing. Both token callbacks receive a TokenResponse, while upload and delete results
 * receive a plain HttpResponse.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * The own album (PhotoPresenter): photos, upload token, upload and delete results.
 */
public interface PhotoView extends PagedView {

    void showPhotos(Photo[] photos, int maxPhotoNum);

    void showEmpty();

    void onTokenReceived(TokenResponse response);

    void onTokenFailed(TokenResponse response);

    void onUploadSuccess(HttpResponse response);

    void onUploadFailed(HttpResponse response);

    void onDeleteSuccess(HttpResponse response);

    void onDeleteFailed(HttpResponse response);
}
