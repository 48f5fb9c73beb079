package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UpdateResponse;

/**
 * Update callbacks: onUpdate takes an UpdateResponse, and onError takes an HttpResponse.
 */
public interface UpdateView extends BaseView {

    void onUpdate(UpdateResponse resp);

	void onError(HttpResponse response);
}
