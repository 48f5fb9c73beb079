/*
 * Base for presenters that make one Retrofit request and show its result on a LoadingView. request
 * cancels any earlier call, asks the subclass's createCall for a new one and enqueues it; the
 * shared callback routes a body to handleResponse2 and an empty body to showError. The loading and
 * loaded flags stop refresh from re-requesting while a call runs or after a response arrived,
 * while a network failure clears loaded so refresh can try again.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.api.ResponseUtils;
import com.talribex.swingers.model.api.SwingersApi;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.LoadingView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class NetworkPresenter<T extends HttpResponse, V extends LoadingView> extends ViewPresenter<T, V> {

    private boolean loading = false;
    private boolean loaded = false;
    private boolean succeeded = false;

    private Call<T> call;

    public void refresh() {
        // Does nothing while a call runs, after any response, or with no view; for example, a
        // second refresh after a reply sends nothing.
        if (!isLoaded() && !isLoading() && getView() != null) {
            getView().showLoadingView();
            request();
        }
    }

    public void onResume() {
    }

    public void request() {
        if (!isLoading()) {
            cancel();
            call = createCall();
            // A null call shows the reload option and leaves loading false, so request can be
            // called again.
            if (call == null) {
                getView().showReload();
            } else {
                setLoading(true);
                call.enqueue(callback);
            }
        }
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        // Cleared even when no call existed, so a request after cancel is never blocked.
        setLoading(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel();
    }

    protected abstract Call<T> createCall();

    private Callback<T> callback = new Callback<T>() {
        @Override
        public void onResponse(Call<T> call1, Response<T> response) {
            T body = response.body();
            // without a body, read the error response instead
            HttpResponse error = body == null ? ResponseUtils.parseErrorBody(response) : null;

            if (isViewAttached()) {
                if (body != null) {
                    handleResponse2(body);
                } else {
                    showError(error);
                }
                onComplete(body);
            }

            // Set whether or not a view is attached, so a late reply still marks the load
            // finished.
            setLoaded(true);
            setLoading(false);
        }

        @Override
        public void onFailure(Call<T> call1, Throwable t) {
            t.printStackTrace();
            if (isViewAttached()) {
                handleFailure(t);
            }

            setLoaded(false);
            setLoading(false);
        }
    };

    public void handleFailure(Throwable t) {
        getView().showReload();
    }

    public void handleResponse2(T response) {
        if (isError(response)) {
            showError(response);
            setSucceeded(true);
            // Code 405 also asks the application to prompt for login through promptLoginIfExpired.
            if (response != null && response.getCode() == 405) {
                SwingersApplication.getInstance().promptLoginIfExpired();
            }
        } else {
            getView().showContent();
            handleResponse(response);
            setSucceeded(false);
        }
    }

    /**
     * Hands a successful response to onSuccess. Subclasses may override it to unpack the response
     * first.
     */
    public void handleResponse(T response) {
        onSuccess(response);
    }

    /**
     * Called after every response has been handled, success or error, while a view is attached.
     */
    public void onComplete(T response) {
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public void showError(HttpResponse response) {
        // A null response, or one with an empty message, falls back to the view's default error
        // text.
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            getView().showToast(response.getMsg());
        } else {
            getView().showToast(getView().getDefaultErrorMessage());
        }
    }

    public boolean isError(T response) {
        return response == null || !response.isOk();
    }

    protected SwingersApi getApi() {
        return ApiClient.getService();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
