/*
 * Timeline detail callbacks: detail and refresh results take a TimelineDetailResponse, the large
 * picture and its unlock failure take a LargePictureResponse, and report results take a plain
 * HttpResponse.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LargePictureResponse;
import com.talribex.swingers.model.response.TimelineDetailResponse;

/**
 * Timeline detail (TimelinePresenter and TimelineDetailPresenter): detail, refresh, large picture and report results.
 */
public interface TimelineDetailView extends LoadingView {

    void showTimelineDetail(TimelineDetailResponse response);

    void showLargePicture(LargePictureResponse response);

    void onUnlockFailed(LargePictureResponse response);

    void onRefreshSuccess(TimelineDetailResponse response);

    /**
     * A failed refresh receives the same response type as a loaded detail.
     */
    void onRefreshFailed(TimelineDetailResponse response);

    void onReportSuccess(HttpResponse response);

    void onReportFailed(HttpResponse response);
}
