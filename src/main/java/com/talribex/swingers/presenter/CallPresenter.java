/*
 * Base presenter that runs one Retrofit request at a time for a paged view and drives the view's
 * refresh indicators. load starts the Call from createRefreshCall only when neither loading flag
 * is set, reusing a single ResponseCallback. The callback hands the body to handleRefreshResponse,
 * shows content unless isError rejects it, and then clears refreshing and both loading flags. Two
 * flags are kept: the inherited one set through setLoading, and a local one that also toggles the
 * view's empty-state spinner.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.PagedView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：低层数据请求控制器
 */

public abstract class CallPresenter<T extends HttpResponse,
        V extends PagedView> extends NetworkPresenter<T, V> {

    /*请求标识*/
    private boolean loading = false;

    private Call<T> call;
    private ResponseCallback callback;

    /**
     * 获取数据加载状态
     */
    public boolean isLoading2() {
        return loading;
    }

    /**
     * 设置数据加载状态
     */
    public void setLoading2(boolean isLoading) {
        loading = isLoading;
        if (isViewAttached()) {
            getView().setEmptyRefreshing(isLoading);
        }
    }

    /**
     * 设置界面刷新状态
     */
    public void setRefreshing(boolean refreshing) {
        if (isViewAttached()) {
            getView().setRefreshing(refreshing);
        }
    }

    /**
     * 加载数据
     */
    public void load() {
        // Either flag blocks a new start, so calls made while a request is in flight are ignored.
        if (!isLoading() && !isLoading2()) {
            cancelRequest();
            call = createRefreshCall();
            if (call != null) {
                if (callback == null) {
                    callback = new ResponseCallback();
                }
                setLoading(true);
                call.enqueue(callback);
            } else {
                // No call can be built, so the indicators are reset rather than left spinning.
                setLoading2(false);
                setRefreshing(false);
            }
        }
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        // Clears only the inherited flag; the local flag from setLoading2 keeps its value.
        setLoading(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    /**
     * 请求错误时处理
     */
    public void onRequestError(Throwable throwable) {

    }

    public abstract Call<T> createRefreshCall();

    /**
     * 处理请求响应
     */
    public void handleRefreshResponse(T response) {
        handleResponse2(response);
    }

    /**
     * 服务响应数据回调
     */
    class ResponseCallback implements Callback<T> {
        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // The body may be null, for example on a non-2xx status, so handleRefreshResponse and
            // isError must accept null.
            T t = response.body();
            // With the view gone the body is not handled, but all three flags below are still
            // reset.
            if (isViewAttached()) {
                handleRefreshResponse(t);
                if (!isError(t)) {
                    getView().showContent();
                }
            }
            setRefreshing(false);
            setLoading(false);
            setLoading2(false);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            if (isViewAttached()) {
                onRequestError(t);
            }
            setRefreshing(false);
            setLoading(false);
            setLoading2(false);
        }
    }
}
