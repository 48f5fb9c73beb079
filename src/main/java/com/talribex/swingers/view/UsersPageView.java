package com.talribex.swingers.view;

import com.talribex.swingers.model.response.UsersResponse;

/**
 * Load-more view that receives a whole UsersResponse per page.
 */
public interface UsersPageView extends LoadMoreView {

    void showUsers(UsersResponse response, int page);

}
