/*
 * Shows the user's friends in a paged list and lets them open a profile, remove a friend by
 * long-pressing a row, or open the invite screen from the options menu. The presenter returned by
 * createPresenter is also kept in friendListPresenter, so paging checks, deletes and refreshes all
 * go through that one object. Each page arrives in onUsersLoaded, which rebuilds or extends the
 * shared users list that the adapter displays. Click handlers index into that same list. A
 * successful delete updates the list in place instead of reloading.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.presenter.UserListPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.activity.setting.MyInviteActivity;
import com.talribex.swingers.ui.adapter.UserAndPartnerAdapter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.view.UsersPageView;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends LoadMoreListViewActivity implements UsersPageView {

    /**
     * Assigned only in createPresenter. It answers isFirstPage, performs deleteUser and serves as
     * the refresh fallback after a delete.
     */
    private UserListPresenter friendListPresenter;

    private UserAndPartnerAdapter adapter;
    /**
     * Backing list handed to the adapter. It is never replaced, only cleared, appended to or
     * trimmed, so notifyDataSetChanged is enough to show every change.
     */
    private List<User> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_friend);
    }

    @Override
    protected ViewPresenter createPresenter() {
        friendListPresenter = new UserListPresenter();
        return friendListPresenter;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Positions at or past the end of the data are ignored. With 20 users loaded, position 20
        // opens nothing.
        if (position < users.size()) {
            AnalyticsHelper.onEvent(this, "user_in", "通讯录");
            Navigator.openUserProfile(this, users.get(position));
        }
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    protected boolean onListItemLongClick(ListView parent, View view, final int position, long id) {
        // Both bounds are checked here, so a negative position or one past the end shows no popup.
        if (position >= 0 && position < users.size()) {
            // The user is captured now, so the popup deletes the row that was pressed even if the
            // list changes before an item is picked.
            final User user = users.get(position);
            List<String> menuList = new ArrayList<>();
            menuList.add("解除好友关系");
            // The popup has a single entry, so the callback ignores which and any selection
            // deletes the friend.
            DialogUtils.showPopupList(getSelf(), view, menuList, new DialogUtils.OnItemSelectListener() {
                @Override
                public void onItemSelected(int which) {
                    // The outcome comes back through onDeleteFriendSuccess or
                    // onDeleteFriendFailed.
                    friendListPresenter.deleteUser(user, false);
                }
            });
        }
        // Returns true even for an out-of-range position, so the long press is always consumed.
        return true;
    }

    @Override
    public void onUsersLoaded(UsersResponse resp, int cursor) {

        // A first-page cursor replaces the list. Any other cursor appends to it.
        if (friendListPresenter.isFirstPage(cursor)) {
            users.clear();
        }

        users.addAll(resp.getUsers());

        // The adapter is built and attached on the first load only. Later loads just notify it,
        // because it already wraps users.
        if (adapter == null) {
            adapter = new UserAndPartnerAdapter(getSelf(), users);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single confirm-style menu item opens MyInviteActivity.
        MenuUtil.setupConfirmMenu(this, menu, "邀请好友", new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivityOf(MyInviteActivity.class);
                return true;
            }
        });
        return true;
    }

    @Override
    public String getEmptyText() {
        return ResourceUtils.getString(R.string.no_friend);
    }

    @Override
    public void onDeleteFriendSuccess(HttpResponse resp, User user) {
        showToast(R.string.deleted);
        // With a non-null user the row is removed locally. A null user falls back to a full
        // presenter refresh.
        if (users != null && user != null) {
            // List.remove(Object) matches by equals, so the removed entry is whichever element
            // equals the returned user.
            users.remove(user);
            adapter.notifyDataSetChanged();
            // The chat conversation is dropped only when the user has a uid.
            if(user.uid!=null) {
                ChatManager.getInstance().removeConversation(user.uid);
            }
        } else {
            friendListPresenter.refresh();
        }
    }

    @Override
    public void onDeleteFriendFailed(HttpResponse resp) {
        showToast(R.string.delete_failed);
    }

}
