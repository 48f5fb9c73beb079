/*
 * Loads the invite info in one request through NetworkPresenter and hands a successful
 * MyInviteResponse to MyInviteView.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.MyInviteResponse;
import com.talribex.swingers.view.MyInviteView;

import retrofit2.Call;

public class MyInvitePresenter extends NetworkPresenter {

    @Override
    public boolean isError(HttpResponse response) {
        // isError goes through isValid, which returns NetworkPresenter's check: true on a null or
        // not-ok response.
        return isValid((MyInviteResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showInvites((MyInviteResponse) response);
    }

    @Override
    protected Call<MyInviteResponse> createCall() {
        return getApi().fetchInviteInfo();
    }

    public boolean isValid(MyInviteResponse response) {
        return super.isError(response);
    }

    /**
     * Called from onSuccess, which runs only after the error check passed.
     */
    public void showInvites(MyInviteResponse response) {
        ((MyInviteView) getView()).showInvites(response);
    }

}
