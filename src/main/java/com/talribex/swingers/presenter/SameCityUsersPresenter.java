/*
 * Loads pages of users matching a search condition for a user-list view by plugging into
 * NetworkPresenter's request cycle through createCall and the isError, onSuccess and onComplete
 * hooks. The caller sets the condition and page first. createCall turns them into a parameter map
 * and a sign built from the same values in a fixed order. A response counts as an error when the
 * base check fails or the user list is null or empty. Good pages go to the view with their page
 * number. The error, failure and completion paths each hide the loading indicator.
 */
package com.talribex.swingers.presenter;

import android.support.v4.util.ArrayMap;

import com.talribex.swingers.model.entity.UserSearchCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.SameCityUserResponse;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.view.UserListView;

import retrofit2.Call;

public class SameCityUsersPresenter extends NetworkPresenter {

    private UserSearchCondition searchCondition;
    /**
     * Page numbers start at 1, and page 1 is the only one that sets the total page count in
     * showUsers.
     */
    private int page = 1;

    @Override
    public boolean isError(HttpResponse response) {
        return isEmptyResult((SameCityUserResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showUsers((SameCityUserResponse) response);
    }

    @Override
    public void onComplete(HttpResponse response) {
        finishLoading((SameCityUserResponse) response);
    }

    public void setSearchCondition(UserSearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected Call<SameCityUserResponse> createCall() {
        // Returns null when no search condition has been set.
        Call<SameCityUserResponse> call = null;
        if (searchCondition != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("age_max", searchCondition.maxAge);
            params.put("age_min", searchCondition.minAge);
            params.put("city", searchCondition.city);

            params.put("page", this.page);
            params.put("province", searchCondition.province);
            params.put("type", searchCondition.type);

            // The sign joins max age, min age, city, page, province and type without separators,
            // e.g. 40, 20, "X", 2, "Y", 1 give "4020X2Y1".
            StringBuilder sb = new StringBuilder();
            sb.append(searchCondition.maxAge)
                    .append(searchCondition.minAge)
                    .append(searchCondition.city)
                    .append(this.page)
                    .append(searchCondition.province)
                    .append(searchCondition.type);

            String sign = UrlUtils.encodeUtf8(sb.toString());
            call = getApi().fetchSameCityUsers(sign, params);
        }
        return call;
    }

    public boolean isEmptyResult(SameCityUserResponse response) {
        // The base check runs first, so getUsers is read only when it passes.
        return super.isError(response) || response.getUsers() == null
                || response.getUsers().size() == 0;
    }

    public void showUsers(SameCityUserResponse response) {
        ((UserListView) getView()).onUsersLoaded(response.getUsers(), page);
        // The total page count is taken only from the first page's response.
        if (page == 1) {
            ((UserListView) getView()).setTotalPages(response.getTotalPage());
        }
    }

    @Override
    public void showError(HttpResponse response) {
        super.showError(response);
        if (isViewAttached()) {
            ((UserListView) getView()).hideLoading();
            // A 403 code also sends the response to onVipRequired, after the base error display.
            if (response != null && response.getCode() == 403) {
                ((UserListView) getView()).onVipRequired(response);
            }
        }
    }

    @Override
    public void handleFailure(Throwable e) {
        super.handleFailure(e);
        if (isViewAttached()) {
            ((UserListView) getView()).hideLoading();
        }
    }

    public void finishLoading(SameCityUserResponse response) {
        // The base completion handling runs before the loading indicator is hidden.
        super.onComplete(response);
        if (isViewAttached()) {
            ((UserListView) getView()).hideLoading();
        }
    }
}
