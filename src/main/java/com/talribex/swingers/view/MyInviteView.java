/*
 * MyInvitePresenter calls showInvites once a fetch passes its error check.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.response.MyInviteResponse;

public interface MyInviteView extends LoadingView {
    void showInvites(MyInviteResponse response);
}
