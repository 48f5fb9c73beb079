package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TimelineGreetResponse;
import com.talribex.swingers.view.TimelineGreetView;

import retrofit2.Call;

/**
 * Loads pages of greets for a timeline view through BasePagedPresenter, using a server cursor in
 * place of a page number. createCall clears the cursor on the first page and sends the current
 * one. showGreets stores the next cursor from each non-empty response and passes the list and page
 * to the view. isError and isEndOfData share one test, so an empty page counts both as an error
 * and as the end of data.
 */
public class TimelineGreetPresenter extends BasePagedPresenter {

    /**
     * The cursor from the last non-empty response; an empty string asks for the start of the list.
     */
    private String cursor;

    @Override
    public void onPageLoaded(HttpResponse response, int page) {
        showGreets((TimelineGreetResponse) response, page);
    }

    @Override
    public boolean isError(HttpResponse response) {
        return hasNoGreets((TimelineGreetResponse) response);
    }

    @Override
    public boolean isEndOfData(HttpResponse response) {
        return isEmptyResponse((TimelineGreetResponse) response);
    }

    public boolean isEmptyResponse(TimelineGreetResponse response) {
        return hasNoGreets(response);
    }

    /**
     * isError and isEndOfData share this test: a failed response, a null list or zero items.
     */
    public boolean hasNoGreets(TimelineGreetResponse response) {
        return super.isError(response) || response.getList() == null
                || response.getList().size() == 0;
    }

    @Override
    public Call<TimelineGreetResponse> createCall(int page) {
        // Loading the first page again clears the cursor, so a refresh starts from the beginning.
        if (isFirstPage(page)) {
            this.cursor = "";
        }
        if (this.cursor == null) {
            this.cursor = "";
        }
        return getApi().fetchGreetList(this.cursor);
    }

    public void showGreets(TimelineGreetResponse response, int page) {
        // An empty response leaves the previous cursor in place, while its list, which may be
        // null, is still handed to the view.
        if (!hasNoGreets(response)) {
            this.cursor = response.getCursor();
        }
        ((TimelineGreetView) getView()).showGreets(response.getList(), page);
    }
}
