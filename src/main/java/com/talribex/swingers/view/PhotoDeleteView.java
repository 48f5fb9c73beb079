/*
 * Block result callbacks; success carries a BaseUser alongside the response, failure only the
 * response.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;

public interface PhotoDeleteView extends BaseView {

    void onBlockSuccess(HttpResponse response, BaseUser user);

    void onBlockFailed(HttpResponse response);
}
