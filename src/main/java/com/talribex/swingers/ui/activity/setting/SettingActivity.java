/*
 * Hub of the settings area: most rows start another settings screen, while cache clearing and
 * logout go through CacheClearPresenter. The presenter reports back through the ContactView
 * callbacks. onCacheCleared resets the size label. onLogoutFinished ends the current task and
 * restarts at the splash screen. Logout shows a loading message that only onLogoutFinished
 * removes.
 */
package com.talribex.swingers.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.CacheClearPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.ContactView;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;

public class SettingActivity extends BaseActivity implements ContactView {

    /**
     * Set in createPresenter; the logout and clear-cache handlers use it without a null check.
     */
    private CacheClearPresenter settingPresenter;
    @Bind(R.id.cache_size) TextView mTvCacheSize;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting);
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting, container, false);
    }

    @Override protected ViewPresenter createPresenter() {
        settingPresenter = new CacheClearPresenter();
        return settingPresenter;
    }

    @OnClick(R.id.account_safe)
    void onAccountSafeClick () {
        startActivityOf(AccountSafeActivity.class);
    }

    @OnClick(R.id.push_setting)
    void onPushSettingClick () {
        startActivityOf(PushSettingActivity.class);
    }

    @OnClick(R.id.help_info)
    void onHelpClick () {
        startActivityOf(HelpCenterActivity.class);
    }

    @OnClick(R.id.about)
    void onAboutClick () {
        startActivityOf(AboutActivity.class);
    }

    @OnClick(R.id.destroy_account)
    void onDestroyAccountClick () {
        startActivityOf(AccountDestroyActivity.class);
    }

    @OnClick(R.id.logout)
    void onLogoutClick () {
        // Logout starts only after the user confirms. The loading message stays up until
        // onLogoutFinished hides it.
        DialogUtils.showOkDialog(getSelf(), UiUtils.getString(R.string.logout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingMessage(R.string.logout);
                settingPresenter.logout();
            }
        });

    }

    @OnClick(R.id.clean_cache)
    void onCleanCacheClick () {
        settingPresenter.clearCache();
    }

    @Override public void onLogoutFinished() {
        // Posted with runOnUiThread because it touches the loading view and starts an activity;
        // this holds whichever thread the presenter calls back on.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                hideLoading();
                // Runs before the new task starts, so its work is done by the time SplashActivity
                // runs.
                DensityUtil.clearSession(getSelf());
                // Restart from the splash screen in a fresh task
                Intent i = new Intent(getSelf(), SplashActivity.class);
                // CLEAR_TASK removes every activity in the current task, this one included, so
                // Back cannot return to settings. Android honours it only together with
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                // Passing 0 for both animations makes the switch to the splash screen appear
                // instantly.
                getSelf().overridePendingTransition(0,0);
            }
        });

    }

    @Override public void onCacheCleared() {
        // Writes a fixed "0MB" rather than measuring the cache again after clearing.
        TextViews.setText(mTvCacheSize, "0MB");
    }
}
