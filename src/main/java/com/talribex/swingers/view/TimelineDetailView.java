package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LargePictureResponse;
import com.talribex.swingers.model.response.TimelineDetailResponse;

/**
 * Detail and large-picture results each have a first-load and a refresh callback. showUserDetail
 * takes the same detail response.
 */
public interface TimelineDetailView extends LoadingView {

    void showDetail(TimelineDetailResponse response);

    void showLargePicture(LargePictureResponse response);

    void showError(HttpResponse response);

    void showRefreshError(HttpResponse response);

    void showDetailRefresh(TimelineDetailResponse response);

    void showUserDetail(TimelineDetailResponse response);

    void showLargePictureRefresh(LargePictureResponse response);

}
