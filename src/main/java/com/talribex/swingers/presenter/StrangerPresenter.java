/*
 * Requests a page of strangers that match a StrangerCondition, using a cursor for paging, and
 * passes the results to a StrangerView. createCall builds ordered query parameters plus a
 * signature from the same values. onSuccess stores the returned cursor so the next request
 * continues from there. showError also hides loading and reports any non-null error to the view.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.model.entity.StrangerCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.StrangerResponse;
import com.talribex.swingers.view.StrangerView;
import com.talribex.swingers.util.UrlUtils;

import java.util.LinkedHashMap;

import retrofit2.Call;

public class StrangerPresenter extends NetworkPresenter<StrangerResponse, StrangerView> {

    /**
     * Sent as size and included in the signature, so each request asks for 10 users.
     */
    private int pageSize = 10;
    private String cursor;
    private StrangerCondition condition;

    @Override
    protected Call<StrangerResponse> createCall() {
        // No call is built until setCondition has been called.
        if (condition == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // LinkedHashMap keeps the parameters in the order they are added.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("age_max", condition.maxAge);
        params.put("age_min", condition.minAge);
        // The signature appends values in the order the parameters are added, skipping city and
        // cursor when they are empty; for example, max 40, min 20, no city, no cursor, province
        // "P", size 10 and type 1 give "4020P101".
        sb.append(condition.maxAge);
        sb.append(condition.minAge);
        if (!TextUtils.isEmpty(condition.city)) {
            params.put("city", condition.city);
            sb.append(condition.city);
        }
        if (TextUtils.isEmpty(cursor)) {
            // An empty cursor is still sent as an empty parameter, but it is left out of the
            // signature.
            params.put("cursor", "");
        } else {
            params.put("cursor", cursor);
            sb.append(cursor);
        }
        params.put("province", condition.province);
        params.put("size", pageSize);
        params.put("type", condition.type);
        sb.append(condition.province).append(pageSize).append(condition.type);
        String signature = UrlUtils.encodeUtf8(sb.toString());
        return getApi().fetchStrangers(signature, params);
    }

    public void setCondition(StrangerCondition condition) {
        this.condition = condition;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean isError(StrangerResponse strangerResponse) {
        return super.isError(strangerResponse) || strangerResponse.getUsers() == null || strangerResponse.getUsers().size() == 0;
    }

    @Override
    public void onSuccess(StrangerResponse strangerResponse) {
        getView().onStrangerLoaded(strangerResponse);
        if (strangerResponse.getCursor() != null) {
            // A null cursor keeps the previous value, so the next request reuses the old position.
            cursor = strangerResponse.getCursor();
        }
    }

    @Override
    public void showError(HttpResponse httpResponse) {
        super.showError(httpResponse);
        if( isViewAttached() ){
            getView().hideLoading();
            if( httpResponse != null ){
                getView().onLoadError(httpResponse);
            }
        }
    }
}
