package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.HttpResponse;

/**
 * Paged view for one Act (ActDetailPresenter): the loaded act and the delete result.
 */
public interface ActView extends PagedView {

    void onActLoaded(Act act);

    void onDeleteSuccess(HttpResponse response);

    void onDeleteFailed(HttpResponse response);
}
