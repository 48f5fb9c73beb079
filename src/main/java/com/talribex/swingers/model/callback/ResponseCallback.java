package com.talribex.swingers.model.callback;

import com.talribex.swingers.util.DebugUtils;

import rx.Subscriber;

/**
 * A view-less Rx subscriber for background requests: each item goes to onSuccess. Errors are only
 * logged unless a caller overrides onError.
 */
public abstract class ResponseCallback<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        DebugUtils.error("ResponseCallback", String.valueOf(e));
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    public abstract void onSuccess(T data);
}
