/*
 * Pages through the user's own sent timelines with a server-issued cursor, and deletes single
 * timelines. createCall sends the cursor saved by the last handleList, so pages must load in
 * order; the first page resets it to empty. A null or empty list counts both as an error and as
 * the end of data.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.MyTimelineResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.MyTimelineView;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyTimelinePresenter extends BasePagedPresenter {

    /**
     * Cursor taken from the last loaded page and sent with the next request.
     */
    private String cursor;

    @Override
    public void onPageLoaded(HttpResponse response, int page) {
        handleList((MyTimelineResponse)response, page);
    }

    @Override
    public boolean isError(HttpResponse response) {
        return isEmpty((MyTimelineResponse) response);
    }

    @Override
    public boolean isEndOfData(HttpResponse response) {
        return isEmptyTimeline((MyTimelineResponse) response);
    }

    public boolean isEmptyTimeline(MyTimelineResponse response) {
        return isEmpty(response);
    }

    public boolean isEmpty(MyTimelineResponse response) {
        // True when the inherited check reports an error, or when the list is null or has no
        // items.
        return super.isError(response) || response.getList() == null || response
            .getList().size() == 0;
    }

    @Override
    public Call<MyTimelineResponse> createCall(int page) {
        if (isFirstPage(page)) {
            cursor = "";
        }
        // A response without a cursor leaves it null, and an empty string is sent in its place.
        cursor = cursor == null ? "" : cursor;
        return getApi().fetchMySendTimelines(cursor);
    }

    public void handleList(MyTimelineResponse response, int page) {
        // Saved before showing the page, so the next createCall continues after this page.
        cursor = response.getCursor();
        ((MyTimelineView) getView()).showTimelines(response.getList(), page);
    }

    public void deleteTimeline(final String id) {
        ((MyTimelineView) getView()).showLoadingMessage(R.string.deleting);
        ApiClient.getService().deleteTimelineDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                @Override
                public void onData(HttpResponse response) {
                    if (MyTimelinePresenter.this.isViewAttached()) {
                        // The id is passed back to showDeleted so the view knows which timeline
                        // was removed.
                        if (HttpResponse.isResponseOk(response)) {
                            ((MyTimelineView) MyTimelinePresenter.this.getView()).showDeleted(response, id);
                        } else {
                            ((MyTimelineView) MyTimelinePresenter.this.getView()).showDeleteError(response);
                        }
                    }
                }
            });
    }


}
