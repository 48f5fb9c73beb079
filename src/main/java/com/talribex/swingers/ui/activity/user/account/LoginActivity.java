/*
 * Login screen that prefills the saved user name, checks nickname and password locally, then hands
 * them to LoginPresenter2, whose callbacks onLoginSuccess and onLoginFailed finish the flow. On
 * success it clears the other activities in the stack and stamps MainPresenter.lastRefreshTime. It
 * then opens the home screen, logs an analytics event and closes itself, either at once or after
 * the user clicks a dialog showing the server message.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.presenter.LoginPresenter2;
import com.talribex.swingers.presenter.MainPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.mvp.view.LoginView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.widget.ClearableEditText;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class LoginActivity extends BaseActivity implements LoginView {

	@Bind(R.id.login_nickname_edt)
	ClearableEditText mEdtNickname;

	@Bind(R.id.login_password_edt)
	EditText mEdtPassword;

	/**
	 * Assigned only in createPresenter; onLoginClick relies on it.
	 */
	private LoginPresenter2 presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setTitle(R.string.login);
		
		UiUtils.setTextOrHint(mEdtNickname, AppPrefs.getPrefs().getUserName());
		// Places the cursor after the prefilled name so typing appends to it.
		UiUtils.moveCursorToEnd(mEdtNickname);
		
		// Clearing the field also erases the saved user name, so it is not prefilled again on the
		// next launch.
		mEdtNickname.setOnTextClearListener(new ClearableEditText.OnClearListener() {
			@Override
			public void onClear() {
				AppPrefs.getPrefs().setUserName("");
			}
		});
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_login, parent, false);
	}

	@Override
	protected ViewPresenter createPresenter() {
		presenter = new LoginPresenter2();
		return presenter;
	}

	@OnClick(R.id.login_confirm_btn)
	public void onLoginClick(View view) {
		
		final String nickname = TextViews.getTrimmedText(mEdtNickname);
		final String password = TextViews.getTrimmedText(mEdtPassword);

		if (validateInput(nickname, password)) {
			presenter.login(nickname, password);
		}
	}

	@OnClick(R.id.login_forget_psw_btn)
	public void onFindPasswordClick(View view) {

		startActivityOf(FindPasswordActivity.class);
	}

	/**
	 * Each empty check throws MessageException and the local catch shows its text in a tip dialog,
	 * so both failures share one alert path and stop at the first empty field; TextUtils.isEmpty
	 * treats null as empty too.
	 */
	private boolean validateInput(String nickname, String password) {

		try {
			if (TextUtils.isEmpty(nickname)) {
				throw new MessageException("账号不能为空");
			}
			
			if (TextUtils.isEmpty(password)) {
				throw new MessageException("密码不能为空");
			}
			

		} catch (MessageException e) {
			DialogUtils.showAlertDialog(this, getString(R.string.tip), e.getMessage(), null, true);
			return false;
		}

		return true;
	}

	@Override
	public void onLoginSuccess(LoginResponse response) {
		
		final String msg = response.getMsg();
		// A null or empty message means there is nothing to show, so navigation happens at once;
		// otherwise the same steps run only from the dialog's click listener.
		if (TextUtils.isEmpty(msg)) {
			
			ActivityStack.getInstance().finishOthers();
			MainPresenter.lastRefreshTime = System.currentTimeMillis();
			Navigator.openHome(this);
			AnalyticsHelper.onEvent(LoginActivity.this, "login_success");
			finish();
		} else {
			DialogUtils.showAlertDialog(LoginActivity.this, null, msg, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityStack.getInstance().finishOthers();
					MainPresenter.lastRefreshTime = System.currentTimeMillis();
			        Navigator.openHome(getSelf());
			        AnalyticsHelper.onEvent(getSelf(),"login_success");
			        finish();
				}
			}, false);
		}
	}

	@Override
	public void onLoginFailed(HttpResponse response) {
		// A null response gets the fixed login_failed alert; otherwise the response's own message
		// is shown.
		if (response != null) {
			showResponseMessage(response);
		} else {
			showAlert(R.string.login_failed);
		}
	}

	@Override
	public void onLogout(String reason) {

	}

	@Override
	public void onReload() {

	}
}
