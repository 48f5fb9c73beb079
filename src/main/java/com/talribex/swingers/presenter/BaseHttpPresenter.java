package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.BaseView;

/**
 * Base for presenters that deliver results through their own subscribers. Both hooks do nothing by
 * default.
 */
public abstract class BaseHttpPresenter<V extends BaseView> extends ViewPresenter<HttpResponse, V> {

    public void onStart() {
        // sub classes can implement this method
    }
    @Override
    public void onSuccess(HttpResponse response) {
        // sub classes can implement this method
    }
}
