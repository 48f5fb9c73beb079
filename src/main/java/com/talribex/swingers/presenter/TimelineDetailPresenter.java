/*
 * Pages through one user's timeline detail, unlocks large pictures and reports posts, all for a
 * TimelineDetailView. The cursor field is shared paging state. createCall and loadTimeline both
 * sign and send it. showTimeline and a successful loadTimeline replace it with the response's
 * cursor, so each load asks for the page after the last one shown. Failed responses pass through
 * setErrorMessage, which stores them in error and rewrites the message on code 401.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.ResponseException;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LargePictureResponse;
import com.talribex.swingers.model.response.TimelineDetailResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.TimelineDetailView;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimelineDetailPresenter extends NetworkPresenter {
    private String userId;
    /**
     * Null until a page arrives. While null, only userId is signed and a null cursor is sent.
     */
    private String cursor;
    /**
     * The last failed response, kept for getError. setErrorMessage may have replaced its message
     * text.
     */
    private HttpResponse error;

    public TimelineDetailPresenter(String userId) {
        this.userId = userId;
    }

    @Override
    protected Call<TimelineDetailResponse> createCall() {
        // Example: userId "7" with no cursor signs "7". Once cursor "c1" has arrived, the next
        // call signs "c17".
        String sign;
        // 有cursor时与userId拼接后计算sign
        if (cursor == null) {
            sign = UrlUtils.encodeUtf8(String.valueOf(userId));
        } else {
            sign = UrlUtils.encodeUtf8(cursor + userId);
        }
        // The cursor goes out as it is, including null before the first page.
        return getApi().fetchUserTimelineDetail(sign, cursor, userId);
    }

    @Override
    public boolean isError(HttpResponse response) {
        // Delegates to isTimelineInvalid, which adds a null-timeline check to the base error test.
        return isTimelineInvalid((TimelineDetailResponse) response);
    }

    public boolean isTimelineInvalid(TimelineDetailResponse timelineDetailResponse) {
        return super.isError(timelineDetailResponse) ||
                timelineDetailResponse.getTimeline() == null;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showTimeline((TimelineDetailResponse) response);
    }

    public void showTimeline(TimelineDetailResponse response) {
        // The cursor is saved before the view updates, so the next createCall or loadTimeline
        // continues from this page. If the response has no cursor, the next request is signed and
        // sent as for the first page.
        cursor = response.getCursor();
        ((TimelineDetailView) getView()).showTimelineDetail(response);
    }

    public void unlockPicture(String id, String picType) {
        ((TimelineDetailView) getView()).showLoadingMessage(R.string.unlock);

        // The sign covers the id followed by the picture type, in the same order they are sent.
        String sign = UrlUtils.encodeUtf8(id + picType);
        ApiClient.getService().fetchLargePicture(sign, id, picType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<LargePictureResponse>(getView()) {
                    @Override
                    public void onData(LargePictureResponse response) {
                        if (TimelineDetailPresenter.this.isViewAttached()) {
                            // OK alone is not enough. A missing large picture url also takes the
                            // failure path, where ResponseErrorHandler is tried before
                            // onUnlockFailed.
                            if (HttpResponse.isResponseOk(response) &&
                                    response.getLarge_pic_url() != null) {
                                ((TimelineDetailView) TimelineDetailPresenter.this.getView()).showLargePicture(response);
                            } else {
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    ((TimelineDetailView) TimelineDetailPresenter.this.getView()).onUnlockFailed(response);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Default handling stays on unless the error wraps a response that
                        // ResponseErrorHandler consumes. Any throwable other than
                        // ResponseException always reaches super.onError.
                        boolean handleError = true;
                        if (e instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) e;
                            handleError = !ResponseErrorHandler.handleErrorResponse(responseException.getResponse());
                        }

                        if (handleError) {
                            super.onError(e);
                        }
                    }
                });
    }

    public void loadTimeline() {
        // Builds the sign the same way as createCall. It sends it through fetchUserTimeline and
        // handles the result here instead of in the NetworkPresenter cycle.
        String sign;
        // 有cursor时与userId拼接后计算sign
        if (cursor == null) {
            sign = UrlUtils.encodeUtf8(String.valueOf(userId));
        } else {
            sign = UrlUtils.encodeUtf8(cursor + userId);
        }

        ((TimelineDetailView) getView()).showLoadingMessage(R.string.requesting);
        getApi().fetchUserTimeline(sign, cursor, userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<TimelineDetailResponse>(getView()) {
                    @Override
                    public void onData(TimelineDetailResponse response) {
                        if (TimelineDetailPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response) &&
                                    response.getTimeline() != null) {
                                // The cursor advances only on success, so after a failure the next
                                // load asks for the same page again.
                                cursor = response.getCursor();
                                ((TimelineDetailView) TimelineDetailPresenter.this.getView()).onRefreshSuccess(response);
                            } else {
                                // The error is stored first, so onRefreshFailed can read the
                                // possibly rewritten 401 message through getError.
                                setErrorMessage(response);
                                ((TimelineDetailView) TimelineDetailPresenter.this.getView()).onRefreshFailed(response);
                            }
                        }
                    }
                });
    }

    /**
     * 举报
     */
    public void reportTimeline(String bid, String tid) {
        ((TimelineDetailView) getView()).showLoadingMessage(R.string.report);
        // No sign is built here: bid and tid are sent as given. Failures go to onReportFailed
        // without ResponseErrorHandler.
        ApiClient.getService().reportTimeline(bid, tid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (TimelineDetailPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                ((TimelineDetailView) TimelineDetailPresenter.this.getView()).onReportSuccess(response);
                            } else {
                                ((TimelineDetailView) TimelineDetailPresenter.this.getView()).onReportFailed(response);
                            }
                        }
                    }
                });
    }

    @Override
    public void showError(HttpResponse response) {
        // The message is rewritten before the base showError receives the response, and
        // ResponseErrorHandler runs last.
        setErrorMessage(response);
        super.showError(response);
        ResponseErrorHandler.handleErrorResponse(response);
    }

    public HttpResponse getError() {
        return error;
    }

    public void setErrorMessage(HttpResponse error) {
        this.error = error;
        // Only a 401 is rewritten, and the change is made on the response object itself. Other
        // codes keep their message, and a null is stored unchanged.
        if (this.error != null && error.getCode() == 401) {
            // Requires a current user in SessionManager. With no partner it sets the bind-partner
            // tip; otherwise it sets the no-more text.
            if (SessionManager.getInstance().getCurrentUser().partner == null) {
                this.error.setMsg(ResourceUtils.getString(R.string.timeline_bind_partner_tip));
            } else {
                this.error.setMsg(ResourceUtils.getString(R.string.no_more));
            }
        }
    }
}
