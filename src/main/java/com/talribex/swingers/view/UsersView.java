package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;

/**
 * Receives a whole UsersResponse at once (UserSearchPresenter), with no page number.
 */
public interface UsersView extends BaseView {

    void onUsersFound(UsersResponse response);

    void onSearchError(HttpResponse response);
}
