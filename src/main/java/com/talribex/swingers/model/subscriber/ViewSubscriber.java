/*
 * An RxJava Subscriber that connects a stream's outcome to a BaseView. Subclasses implement
 * onData, while this class hides the view's loading indicator on completion or error and passes
 * failures to the view. A ResponseException goes to showResponseError with its server response;
 * any other error goes to showError, and an SSLHandshakeException also clears the app cache
 * directory and requests the app certificate again. With a null view, onNext, onCompleted and
 * onError do nothing.
 */
package com.talribex.swingers.model.subscriber;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.exception.ResponseException;
import com.talribex.swingers.util.DebugUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.view.BaseView;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

public abstract class ViewSubscriber<T> extends Subscriber<T> {
    private BaseView view;
    /**
     * When false, onCompleted leaves the loading indicator showing; onError hides it either way.
     */
    private boolean dismissOnCompleted = true;
    private boolean showError = true;

    public ViewSubscriber(BaseView view) {
        this.view = view;
    }
    public ViewSubscriber(BaseView view, boolean dismissOnCompleted) {
        this(view, dismissOnCompleted, true);
    }
    public ViewSubscriber(BaseView view, boolean dismissOnCompleted, boolean showError) {
        this(view);
        this.dismissOnCompleted = dismissOnCompleted;
        this.showError = showError;
    }

    @Override
    public void onCompleted() {
        if(view != null && dismissOnCompleted) {
            view.hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        if(view != null) {
            view.hideLoading();
            // With showError false, the error is swallowed after the loading indicator is hidden,
            // and the SSL handling is skipped too.
            if(showError) {
                if (e instanceof ResponseException) {
                    view.showResponseError(((ResponseException) e).getResponse());
                } else {
                    view.showError(e);
                    if(e instanceof SSLHandshakeException){
                        SwingersApplication.getInstance().clearCacheDir();
                        SwingersApplication.getInstance().requestAppCertificate();
                    }
                }
            }
        }
    }

    @Override
    public void onNext(T data) {
        if(view != null) {
            // An exception thrown from onData is rethrown in debug mode; otherwise handleError
            // reports it to analytics and the view is not told.
            try {
                onData(data);
            } catch (Exception e) {
                if(DebugUtils.isDebugMode()) {
                    throw e;
                } else {
                    handleError(e);
                }
            }
        }
    }

    public void handleError(Exception e) {
        AnalyticsHelper.reportError(SwingersApplication.getInstance(), e);
    }

    public abstract void onData(T data);
}
