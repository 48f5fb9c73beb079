/*
 * Loads the VIP privilege list through the NetworkPresenter cycle. createCall supplies
 * fetchVipPrivileges, and isError rejects a base error or a null or empty list. onSuccess passes
 * the list to a PrivilegeListView.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.PrivilegeResponse;
import com.talribex.swingers.view.PrivilegeListView;

import retrofit2.Call;

public class VipPrivilegePresenter extends NetworkPresenter {

    @Override
    public boolean isError(HttpResponse response) {
        return isPrivilegeInvalid((PrivilegeResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showPrivileges((PrivilegeResponse) response);
    }

    public boolean isPrivilegeInvalid(PrivilegeResponse privilegeResponse) {
        // An empty list is rejected the same way as a null list or a failed base check.
        return super.isError(privilegeResponse) || privilegeResponse.getPrivileges() == null ||
                privilegeResponse.getPrivileges().size() == 0;
    }

    @Override
    protected Call<PrivilegeResponse> createCall() {
        return getApi().fetchVipPrivileges();
    }

    /**
     * Casts the view to PrivilegeListView, where MemberPrivilegePresenter uses PrivilegeView.
     */
    public void showPrivileges(PrivilegeResponse privilegeResponse) {
        ((PrivilegeListView) getView()).showPrivileges(privilegeResponse.getPrivileges());
    }

}
