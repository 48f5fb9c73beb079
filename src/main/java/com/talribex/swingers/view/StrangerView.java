package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.StrangerResponse;

/**
 * The list of strangers to invite (StrangerPresenter).
 */
public interface StrangerView extends LoadingView {
    void onStrangerLoaded(StrangerResponse response);

    void onLoadError(HttpResponse response);
}
