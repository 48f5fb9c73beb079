/*
 * Pages through the visitors of one activity, keeping the server's cursor between requests.
 * createCall builds each page request from the cursor. onPageLoaded stores the cursor returned
 * with a page and passes the visitors to the view. isEndOfData stops paging once a page is an
 * error or has no visitors.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.ActVisitorResponse;
import com.talribex.swingers.view.UserGridView;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

public class ActVisitorsPresenter extends BasePagedPresenter<ActVisitorResponse, UserGridView> {
    private String actId;
    /**
     * Null before any request and whenever a page comes back without a cursor; empty text for a
     * first page.
     */
    private String cursor;

    public ActVisitorsPresenter(String actId) {
        this.actId = actId;
    }

    @Override
    public boolean isError(ActVisitorResponse response) {
        return false;
    }

    @Override
    public boolean isEndOfData(ActVisitorResponse response) {
        return super.isError(response) || response.getVisitors() == null || response.getVisitors().size() == 0;
    }

    @Override
    public Call<ActVisitorResponse> createCall(int reason) {
        if (isFirstPage(reason)) {
            cursor = "";
        }
        String sign;
        // A null cursor is replaced with empty text and the sign covers only the id; otherwise the
        // sign covers the id followed by the cursor. With a first-page cursor of "" both branches
        // therefore sign the same text.
        if (cursor == null) {
            cursor = "";
            sign = UrlUtils.encodeUtf8(actId);
        } else {
            sign = UrlUtils.encodeUtf8(actId + cursor);
        }
        return getApi().fetchActivityVisitors(sign, actId, cursor);
    }

    @Override
    public void onPageLoaded(ActVisitorResponse response, int reason) {
        if (response != null) {
            cursor = response.getCursor();
            getView().onUsersLoaded(response.getVisitors(), reason);
        }
    }
}
