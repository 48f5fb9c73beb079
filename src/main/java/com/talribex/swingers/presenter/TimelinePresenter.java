/*
 * Loads and refreshes one timeline entry for a detail view, and handles picture unlock and report
 * requests for it. The first load goes through NetworkPresenter's createCall, isError and
 * onSuccess hooks. refreshDetail sends its own request with the stored cursor. The cursor from
 * each good detail response feeds the next refresh and its sign. Errors from both paths are stored
 * through setError. On code 401 it swaps the message for a text chosen by whether the current user
 * has a partner. getError returns the last one stored.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.ResponseException;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LargePictureResponse;
import com.talribex.swingers.model.response.TimelineDetailResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.view.TimelineDetailView;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimelinePresenter extends NetworkPresenter {

    /**
     * Set once by the constructor and part of every detail sign.
     */
    private int timelineId;
    /**
     * Null until a detail response arrives; it is sent with each detail request and taken from
     * each good response.
     */
    private String cursor;
    /**
     * The last error stored by setError; each new error replaces it.
     */
    private HttpResponse error;

    @Override
    public boolean isError(HttpResponse response) {
        return isEmptyResult((TimelineDetailResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showDetail((TimelineDetailResponse) response);
    }

    public TimelinePresenter(int id) {
        this.timelineId = id;
    }

    @Override
    protected Call<TimelineDetailResponse> createCall() {
        // The first-load sign uses the id alone even when a cursor exists, e.g. id 42 gives "42".
        String sign = UrlUtils.encodeUtf8(String.valueOf(this.timelineId));

        return getApi().fetchTimelineDetail(sign, cursor, this.timelineId);
    }

    public boolean isEmptyResult(TimelineDetailResponse response) {
        // A response without a timeline counts as an error even when the base check passes.
        return super.isError(response) || response.getTimeline() == null;
    }

    public void showDetail(TimelineDetailResponse response) {
        // The cursor is replaced by whatever the response holds, including null.
        cursor = response.getCursor();
        ((TimelineDetailView) getView()).showTimelineDetail(response);
    }

    public void refreshDetail() {
        String sign;
        // E.g. cursor "c7" with id 42 signs "c742", and a null cursor signs just "42".
        if (cursor == null)
            sign = UrlUtils.encodeUtf8(String.valueOf(this.timelineId));
        else
            sign = UrlUtils.encodeUtf8(cursor + this.timelineId);
        ((TimelineDetailView) getView()).showLoadingMessage(R.string.requesting);
        getApi().fetchTimelineDetails(sign, cursor, this.timelineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<TimelineDetailResponse>(getView()) {
                    @Override
                    public void onData(TimelineDetailResponse response) {
                        if (isViewAttached()) {
                            // A good refresh needs both an ok response and a timeline; otherwise
                            // the error is stored before the view is told.
                            if (HttpResponse.isResponseOk(response) && response.getTimeline() != null) {
                                cursor = response.getCursor();
                                ((TimelineDetailView) getView()).onRefreshSuccess(response);
                            } else {
                                // 如果后台返回了错误则保存
                                setError(response);
                                ((TimelineDetailView) getView()).onRefreshFailed(response);
                            }
                        }
                    }
                });
    }

    public void unlockPicture(final String uid, final String pictureId) {
        ((TimelineDetailView) getView()).showLoadingMessage(R.string.unlock);
        // The sign joins uid and picture id without a separator.
        String sign = UrlUtils.encodeUtf8(uid + pictureId);
        ApiClient.getService().fetchLargePicture(sign, uid, pictureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<LargePictureResponse>(getView()) {
                    @Override
                    public void onData(LargePictureResponse response) {
                        if (isViewAttached()) {
                            // On failure ResponseErrorHandler gets the first chance, and the view
                            // is told onUnlockFailed only when the handler returns false.
                            if (HttpResponse.isResponseOk(response) && response.getLarge_pic_url() != null) {
                                ((TimelineDetailView) getView()).showLargePicture(response);
                            } else if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                ((TimelineDetailView) getView()).onUnlockFailed(response);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a ResponseException is offered to the handler; other errors and
                        // unhandled ones fall to ViewSubscriber's own handling.
                        boolean handled = e instanceof ResponseException
                                ? ResponseErrorHandler.handleErrorResponse(((ResponseException) e).getResponse())
                                : false;
                        if (!handled) {
                            super.onError(e);
                        }
                    }
                });
    }

    public void reportTimeline(String type, String reason) {
        ((TimelineDetailView) getView()).showLoadingMessage(R.string.report);
        // Unlike the detail requests, the report sends no sign and no cursor.
        ApiClient.getService().reportTimeline(type, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                ((TimelineDetailView) getView()).onReportSuccess(response);
                            } else {
                                ((TimelineDetailView) getView()).onReportFailed(response);
                            }
                        }
                    }
                });
    }

    @Override
    public void showError(HttpResponse response) {
        // 记录下http返回的错误
        setError(response);
        // setError runs first and rewrites the message on this same response object, so the base
        // display sees the 401 text.
        super.showError(response);
        // The handler runs after the base display, and its return value is ignored here.
        ResponseErrorHandler.handleErrorResponse(response);
    }

    public HttpResponse getError() {
        return error;
    }

    public void setError(HttpResponse error) {
        // A 401 response has its message overwritten in place, which also changes the object the
        // caller passed in.
        this.error = error;
        // 返回401时根据是否绑定过设置提示
        if (this.error != null && error.getCode() == 401) {
            // 没有绑定，更新情侣绑定提示
            if (SessionManager.getInstance().getCurrentUser().partner == null) {
                // With no partner on the current user the partner tip is set; with a partner the
                // no-more text is set.
                this.error.setMsg(ResourceUtils.getString(R.string.timeline_bind_partner_tip));
            } else {
                this.error.setMsg(ResourceUtils.getString(R.string.no_more));
            }
        }
    }
}
