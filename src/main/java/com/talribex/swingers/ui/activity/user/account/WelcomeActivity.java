/*
 * Entry screen with login and register buttons and a contact line. It supplies its own content
 * frame from activity_welcome and returns null for both the view and the presenter, so no
 * presenter exists here. Pressing back ends the whole task through Navigator.finishTask.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.AppLifecycleHelper;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;

public class WelcomeActivity extends BaseActivity {

	@Bind(R.id.app_name)
	TextView mTvAppName;
	
	@Bind(R.id.server_qq)
	TextView mTvServerQQ;
	
	/**
	 * Rendered through Html.fromHtml in onCreate, so each font span gets its own colour.
	 */
	private final String titleHtml = "<font color=#2f8efb>\u5524</font> <font color=#ff122b>\u5524</font>";


	@Override
	protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
		// A null parent means the layout root's layout params are not resolved against any parent.
		return (ViewGroup) inflater.inflate(R.layout.activity_welcome, null);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected ViewPresenter createPresenter() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTvAppName.setText(Html.fromHtml(titleHtml));
		// The same number is passed to openQqChat in onQQClick; change both together.
		mTvServerQQ.setText(ResourceUtils.getFormattedString(R.string.server_qq,"123456789"));
	}


	@OnClick(R.id.welcome_login_btn)
	public void onLoginClick(View view) {
		startActivityOf(LoginActivity.class);
	}

	@OnClick(R.id.welcome_register_btn)
	public void onRegisterClick(View view) {
		startActivityOf(RegisterActivity.class);
	}
	
	@OnClick(R.id.server_qq)
	public void onQQClick(View view) {
		
		AppLifecycleHelper.openQqChat(WelcomeActivity.this,"123456789");
	}

	@Override
	public void onLogout(String reason) {

	}

	@Override
	public void onReload() {

	}
	
	@Override
	public void onBackPressed() {
		Navigator.finishTask(this);
	}
}
