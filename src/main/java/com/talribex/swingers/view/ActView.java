package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.HttpResponse;

/**
 * Paged view for one Act, with separate errors for load and refresh.
 */
public interface ActView extends PagedView {

    void showAct(Act response);

    void showError(HttpResponse response);

    void showRefreshError(HttpResponse response);
}
