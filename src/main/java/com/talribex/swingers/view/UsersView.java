package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;

/**
 * Receives a whole UsersResponse at once, with no page number.
 */
public interface UsersView extends BaseView {

    void showUsers(UsersResponse response);

    void showError(HttpResponse response);

}
