/*
 * Adds page-by-page loading to CallPresenter for list screens that have a load-more footer.
 * request and refresh reset page to 0, and createCall() then fetches that first page. loadMore
 * enqueues createCall(page + 1) with a shared PageCallback, which moves page forward on a normal
 * response, or sets hasMore to false when isEndOfData flags the response. These paths share page,
 * hasMore, loadFailed and the inherited loading flag. loadMore acts only when nothing is loading,
 * more data remains and the view is attached.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.LoadMoreView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BasePagedPresenter<T extends HttpResponse, V extends LoadMoreView> extends CallPresenter<T, V> {
    private PageCallback callback;
    private Call<T> pendingCall;
    /**
     * Index of the last page shown, -1 until request or refresh sets it to 0; the next loadMore
     * asks for page + 1.
     */
    private int page = -1;
    private boolean hasMore = true;
    private boolean loadFailed = false;

    public void loadMore() {
        if (!isLoading() && isHasMore() && isViewAttached()) {
            // After a failed load, the footer leaves its failed state instead of showing the
            // loading-more indicator.
            if (isLoadFailed()) {
                getView().setLoadMoreFailed(false);
            } else {
                getView().showLoadingMore();
            }
            // Kept so cancelLoadMore can cancel it; if a subclass returns null, loading stays off
            // and nothing is sent.
            pendingCall = createCall(page + 1);
            if (pendingCall != null) {
                // One callback is created on first use and reused for every page request.
                if (this.callback == null) {
                    this.callback = new PageCallback();
                }
                // Set before enqueue, so a second loadMore during the request is turned away by
                // the isLoading check.
                setLoading(true);
                pendingCall.enqueue(callback);
            }
        }
    }

    @Override
    public void request() {
        setLoadFailed(false);
        getView().resetFooterState();
        // createCall() reads page, so it must be reset before super.request for the first request
        // to fetch page 0.
        page = 0;
        super.request();
    }

    @Override
    public void refresh() {
        setLoadFailed(false);
        getView().resetFooterState();
        page = 0;
        super.refresh();
    }

    /**
     * Cancels only the load-more call; the loading flag is cleared even when no call was pending,
     * so loadMore can run again.
     */
    public void cancelLoadMore() {
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        setLoading(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoadMore();
    }

    @Override
    protected Call<T> createCall() {
        return createCall(page);
    }

    @Override
    public void handleRefreshResponse(T t) {
        // A failed refresh stops further load-more; a successful one pins page back to 0 and hands
        // that page to onPageLoaded as page 0.
        if (isError(t)) {
            setHasMore(false);
            showError(t);
        } else {
            page = 0;
            setHasMore(true);
            onPageLoaded(t, page);
            getView().resetFooterState();
        }
    }

    @Override
    public Call<T> createRefreshCall() {
        return createCall(0);
    }

    @Override
    public void handleResponse(T t) {
        // Same handling as a refresh: an error stops further paging, and success restarts paging
        // from page 0.
        if (isError(t)) {
            setHasMore(false);
            showError(t);
        } else {
            page = 0;
            setHasMore(true);
            onPageLoaded(t, page);
            getView().resetFooterState();
        }
    }

    @Override
    public void onSuccess(T response) {

    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // The flag is stored even while the view is detached; the view only hears about it while
        // attached.
        if (isViewAttached()) {
            getView().setHasMore(hasMore);
        }
    }

    public boolean isLoadFailed() {
        return this.loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
        getView().setLoadMoreFailed(loadFailed);
    }

    public abstract Call<T> createCall(int page);

    public abstract void onPageLoaded(T t, int page);

    public abstract boolean isEndOfData(T t);

    @Override
    public void onRequestError(Throwable t) {

    }

    /**
     * Subclasses that number pages from another base override this test.
     */
    public boolean isFirstPage(int page) {
        return page == 0;
    }

    public void onLastPage(T t) {
    }

    public void handleError(Throwable t, int page) {
    }

    class PageCallback implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T usersResponse = response.body();
            // Trace: after page 0, a normal response moves page to 1 and onPageLoaded receives 1;
            // an end-of-data response leaves page as it is and goes to onLastPage instead.
            if (isEndOfData(usersResponse)) {
                BasePagedPresenter.this.setHasMore(false);
                if (isViewAttached()) {
                    setLoadFailed(false);
                    getView().resetFooterState();
                    onLastPage(usersResponse);
                }

                // loading and refreshing are cleared whether or not the view is attached, so a
                // later loadMore is not blocked.
                setLoading(false);
                setRefreshing(false);
            } else {
                BasePagedPresenter.this.setHasMore(true);
                page++;
                if (isViewAttached()) {
                    setLoadFailed(false);
                    getView().resetFooterState();
                    onPageLoaded(usersResponse, page);
                }

                setLoading(false);
                setRefreshing(false);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            if (isViewAttached()) {
                // Marks the failure so the next loadMore clears the failed footer; page is
                // unchanged, so a retry asks for the same page again.
                setLoadFailed(true);
            }
            handleError(t, page);
            setLoading(false);
            setRefreshing(false);
        }
    }
}
