/*
 * Base presenter holding the attached view: attachView sets it, detachView clears it whatever
 * retainInstance says, and isViewAttached tests for it. Subclasses supply onSuccess for a typed
 * response.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.BaseView;

/**
 * 类描述：视图逻辑控制器
 */

public abstract class ViewPresenter<T extends HttpResponse, V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView(boolean retainInstance) {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public void onDestroy() {

    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public abstract void onSuccess(T response);

}
