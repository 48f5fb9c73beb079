/*
 * Opens the help page in the WebViewActivity base, replacing the launch intent with one carrying
 * only the help URL. Its online-service menu item opens chat with the official user. When that
 * user has no avatar, it first loads them through a UserDetailPresenter2 that is created on first
 * use and detached in onDestroy.
 */
package com.talribex.swingers.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.UserDetailPresenter2;
import com.talribex.swingers.view.UserView;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.SessionManager;

public class HelpCenterActivity extends WebViewActivity implements UserView {
    private UserDetailPresenter2 userPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_center);
    }

    /**
     * super.checkSavedState runs before the intent is replaced.
     */
    @Override
    protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);
        // The new intent has only the url extra, so extras from the launching intent are no longer
        // visible through getIntent().
        Intent intent = new Intent();
        intent.putExtra("url", ServerUrls.getHelpUrl());
        setIntent(intent);
    }

    /**
     * Overrides the base hook to return false; shouldShowCloseButton below does the same.
     */
    @Override
    protected boolean shouldKillProcess() {
        return false;
    }

    @Override
    protected boolean shouldShowCloseButton() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.online_server,
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        User user = SessionManager.getInstance().getOfficialUser(false);

                        // With no avatar, the user is loaded first and the chat opens from
                        // onUserUpdated; otherwise it opens at once.
                        if (user.avatar == null) {
                            if (userPresenter == null) {
                                userPresenter = new UserDetailPresenter2();
                                userPresenter.attachView(HelpCenterActivity.this);
                            }
                            userPresenter.loadUser(user);
                        } else {
                            Navigator.openChat(getSelf(), user);
                        }
                        return true;
                    }
                }
        ));
    }

    /**
     * Stores the loaded official user in SessionManager so the next tap skips loading, then opens
     * the chat.
     */
    @Override
    public void onUserUpdated(User user) {
        SessionManager.getInstance().setOfficialUser(user);
        Navigator.openChat(getSelf(), user);
    }

    @Override
    public void onServerBusy() {
        showToast("请稍后再试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userPresenter != null) {
            userPresenter.detachView(false);
            userPresenter = null;
        }
    }
}
