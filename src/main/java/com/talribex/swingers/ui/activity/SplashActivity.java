/*
 * Launch screen that shows a coloured HTML title and lets SplashPresenter run the splash. When
 * onSplashFinished is called it routes to home or to the welcome screen, stacks the lock screen on
 * top when the app lock is on, and then closes itself.
 */
package com.talribex.swingers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.SplashPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.RefreshView;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.UserValidator;

public class SplashActivity extends BaseActivity implements RefreshView {

	@Bind(R.id.app_name)
	TextView mTvAppName;

	/**
	 * Two font spans in different colours, rendered through Html.fromHtml.
	 */
	private final String titleHtml = "<font color=#2f8efb>\u5524</font> <font color=#ff122b>\u5524</font>";
	private SplashPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT skips the splash entirely and just
		// closes this screen.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			mTvAppName.setText(Html.fromHtml(titleHtml));
			presenter.startSplash();
		}
	}

	@Override
	protected ViewPresenter createPresenter() {
		presenter = new SplashPresenter();
		return presenter;
	}

	@Override
	protected ViewGroup createContentFrame(LayoutInflater lp, Bundle savedInstanceState) {
		return (ViewGroup) lp.inflate(R.layout.activity_splash, null);
	}

	@Override
	protected View createView(LayoutInflater lp, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onSplashFinished() {
		if (UserValidator.isLoggedIn()) {
			Navigator.openHome(this);
		} else {
			startActivityOf(WelcomeActivity.class);
		}
		// Started after the destination so the lock screen comes above home or welcome.
		if (AppLockManager.getInstance().isLockEnabled()) {
			AppLockManager.getInstance().startLockActivity(this);
		}
		// Finishing removes the splash, so back never returns to it.
		finish();
	}

	@Override
	public void onLogout(String pMsg) {

	}

	@Override
	public void onReload() {

	}
}
