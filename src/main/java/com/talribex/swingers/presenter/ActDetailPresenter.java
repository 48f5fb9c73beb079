/*
 * Loads one activity's details by its id and lets the user delete that activity. The base
 * CallPresenter drives the load: createRefreshCall reuses createCall, handleResponse passes the
 * response to onSuccess only when isError finds no fault, and onSuccess hands the act to the view.
 * Failures are first shown by the base showError and then passed to ResponseErrorHandler. remove
 * sends a separate Rx request, and its result reaches the view only while the view is still
 * attached.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.ActDetailResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ActView;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActDetailPresenter extends CallPresenter<ActDetailResponse, ActView> {
    /**
     * Id of the activity; the fetch and the delete both sign it and send it as a parameter.
     */
    private String actId;

    public ActDetailPresenter(String actId) {
        this.actId = actId;
    }

    @Override
    public Call<ActDetailResponse> createRefreshCall() {
        // A refresh issues the same request as the first load, so it re-reads the same activity.
        return createCall();
    }

    @Override
    public void handleResponse(ActDetailResponse response) {
        if (!isError(response)) {
            onSuccess(response);
        }
    }

    @Override
    protected Call<ActDetailResponse> createCall() {
        // The sign is built from the activity id alone, the same way remove builds it for the
        // delete request.
        String sign = UrlUtils.encodeUtf8(actId);
        return getApi().fetchActivityDetails(sign, actId);
    }

    @Override
    public void onSuccess(ActDetailResponse response) {
        getView().onActLoaded(response.getAct());
    }

    @Override
    public boolean isError(ActDetailResponse response) {
        // A response that passes the base check but carries no act still counts as an error, so
        // onSuccess never receives a null act.
        return super.isError(response) || response.getAct() == null;
    }

    @Override
    public void showError(HttpResponse response) {
        // The base display runs first, and then the shared handler receives the same response.
        super.showError(response);
        ResponseErrorHandler.handleErrorResponse(response);
    }

    public void remove() {
        getView().showLoadingMessage(R.string.removing);
        String sign = UrlUtils.encodeUtf8(actId);
        getApi().deleteActivity(sign, actId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                getView().onDeleteSuccess(response);
                            } else {
                                getView().onDeleteFailed(response);
                            }
                        }
                    }
                });
    }
}
