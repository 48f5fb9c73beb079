/*
 * Pages through the friend list and deletes friends. BasePagedPresenter counts pages from 0, while
 * fetchFriends and the view count from 1, so createCall and onPageLoaded add one and isFirstPage
 * tests for 1. A response with no users counts as end of data, so the load that returns an empty
 * list stops further paging.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.view.UsersPageView;
import com.talribex.swingers.util.UrlUtils;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserListPresenter extends BasePagedPresenter<UsersResponse, UsersPageView> {

    @Override
    public Call<UsersResponse> createCall(int page) {
        // Base page 0 becomes request page 1; after one successful loadMore, page is 1 and the
        // next loadMore asks for page 3.
        return getApi().fetchFriends(page + 1);
    }

    @Override
    public void onPageLoaded(UsersResponse response, int page) {
        getView().onUsersLoaded(response, page + 1);
    }

    @Override
    public boolean isEndOfData(UsersResponse usersResponse) {
        // End of data reuses the error test, so any error response also ends paging.
        return isError(usersResponse);
    }

    @Override
    public boolean isFirstPage(int page) {
        return page == 1;
    }

    @Override
    public boolean isError(UsersResponse usersResponse) {
        return super.isError(usersResponse) || usersResponse.getUsers() == null || usersResponse.getUsers().size() == 0;
    }

    public void deleteUser(User user, boolean blacked) {
        getView().showLoadingMessage(R.string.deleting);
        // Blacklisting sends action 1 and a plain removal sends 0; the signature input is the
        // action followed by the uid, so 1 and "u9" give "1u9".
        int action = blacked ? 1 : 0;
        String signature = UrlUtils.encodeUtf8(
                new StringBuilder()
                        .append(action)
                        .append(user.uid)
                        .toString()
        );
        getApi().removeFriend(signature, action, user.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse httpResponse) {
                        if (isViewAttached()) {
                            if (HttpResponse.isResponseOk(httpResponse)) {
                                // The removed user is passed back along with the response.
                                getView().onDeleteFriendSuccess(httpResponse, user);
                            } else {
                              getView().onDeleteFriendFailed(httpResponse);
                            }
                        }
                    }
                });
    }
}
