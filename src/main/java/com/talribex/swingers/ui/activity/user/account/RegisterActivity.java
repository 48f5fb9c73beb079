/*
 * Registration screen that submits an email and password through LoginPresenter.login and runs an
 * update check once storage and phone-state permissions are held. onCreate either checks for
 * updates at once or asks for the permissions. The result comes back through
 * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied. The register button
 * asks for the permissions again while any are missing, and sends the form only when both fields
 * pass validation. Entered text is saved and restored across recreation, and a successful sign-up
 * always shows a dialog before moving to the home screen.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.Manifest;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.presenter.LoginPresenter;
import com.talribex.swingers.presenter.MainPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.AccountView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

import java.util.List;

public class RegisterActivity extends BaseActivity implements AccountView,PermissionUtils.PermissionCallbacks{

	@Bind(R.id.register_password_edt)
	EditText mEdtPassword;
	
	@Bind(R.id.register_email_edt)
	EditText mEdtEmail;
	
	@Bind(R.id.policy)
	TextView mTvPolicy;


	/**
	 * Bundle keys for the saved form text; save and restore must use the same keys.
	 */
	private  final String passwordKey = "psw";
	private  final String emailKey = "email";
	private LoginPresenter presenter;
	/**
	 * All three must be granted before registering or checking for updates; the same array is
	 * passed when requesting them.
	 */
	private final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.register);
		setupPolicyText();
		AnalyticsHelper.onEvent(RegisterActivity.this, "regist_in");
		// presenter is read here, so it must already hold the object built in createPresenter.
		if (PermissionUtils.hasPermissions(this, permissions)) {
			presenter.checkUpdate();
		} else {
			// Request code 11 is used again in onRegisterClick.
			PermissionUtils.requestPermissions(this,
					ResourceUtils.getString(R.string.pstr_app_in),
					11, permissions);
		}
	}




	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_register, parent, false);
	}
	
	@Override
	protected ViewPresenter createPresenter() {
		presenter = new LoginPresenter();
		return presenter;
	}
	
	private void setupPolicyText() {
		//protocol and privacy policy
		ClickableSpan clickableSpan1 = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.common_yellow));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Navigator.openWebPage(RegisterActivity.this,
						ServerUrls.getServicePolicyUrl());
			}
		};

		ClickableSpan clickableSpan2 = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.common_yellow));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Navigator.openWebPage(RegisterActivity.this,
						ServerUrls.getPrivacyPolicyUrl());
			}
		}; // create ClickableSpan

		// Span offsets count back from the end. The text is 25 characters, so the first span
		// covers indices 12 to 17 and the second 19 to 24, the two bracketed titles. Any edit to
		// the text must move these numbers.
		String Str = "注册意味着您已同意我们的《服务条款》和《隐私政策》";
		SpannableString sp = new SpannableString(Str);
		sp.setSpan(clickableSpan1, sp.length() - 13, sp.length() - 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(clickableSpan2, sp.length() - 6, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTvPolicy.setLinksClickable(true);
		// LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
		mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
		mTvPolicy.setText(sp);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(passwordKey, TextViews.getTrimmedText(mEdtPassword));
	    outState.putString(emailKey, TextViews.getTrimmedText(mEdtEmail));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Both keys are always written in onSaveInstanceState, so getString returns the saved text
		// here.
		mEdtPassword.setText(savedInstanceState.getString(passwordKey));
		mEdtEmail.setText(savedInstanceState.getString(emailKey));
	}
	
	

	@OnClick(R.id.register_confirm_btn)
	public void onRegisterClick(View view) {
		// With a permission missing, the click only requests permissions again and the form is not
		// sent.
		if (PermissionUtils.hasPermissions(this, permissions)) {
			String password = TextViews.getTrimmedText(mEdtPassword);
			String email = TextViews.getTrimmedText(mEdtEmail);
			
			if (validateInput(password,email)) {
				presenter.login(email, password);
			}
			// Logged on every click made with permissions held, whether or not validation passed.
			AnalyticsHelper.onEvent(RegisterActivity.this, "regist_commit");
		} else {
			PermissionUtils.requestPermissions(this,
					ResourceUtils.getString(R.string.pstr_app_in),
					11, permissions);
		}
	}
	
	
	
	
	private boolean validateInput(String password,String email) {
		
		try {
			
			// The password is checked first. If it throws, the email is never checked and the
			// password message is the only alert. A false result without a throw returns false
			// with no alert here.
			boolean validPassword = UserValidator.validatePassword(password);
			boolean validEmail = UserValidator.validateEmail(email);
			
			return validPassword && validEmail;
		} catch (MessageException e) {
			showAlert(e.getMessage());
		}
		
		return false;
	}
	

	@Override
	public void onLoginSuccess(LoginResponse response) {
		final String msg = response.getMsg();
		String thit = msg;
		// Falls back to the register_success text so the dialog is never empty; home navigation
		// waits for the dialog's click.
		if (TextUtils.isEmpty(thit)) {
			thit = ResourceUtils.getString(R.string.register_success);
		}
		DialogUtils.showAlertDialog(RegisterActivity.this, null, thit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStack.getInstance().finishOthers();
				MainPresenter.lastRefreshTime = System.currentTimeMillis();
		        Navigator.openHome(getSelf());
		        AnalyticsHelper.onEvent(getSelf(),"regist_success");
		        finish();
			}
		}, false);
		
	}

	@Override
	public void onLoginFailed(HttpResponse response) {
		if (response != null) {
			showResponseMessage(response);
		} else {
			showAlert(R.string.register_failed);
		}
		// The error event is logged for both null and non-null responses.
		AnalyticsHelper.onEvent(RegisterActivity.this, "regist_error");
	}

	@Override
	public void onCheckUpdateFailed(HttpResponse response) {

	}

	@Override
	public void onLogout(String reason) {

	}

	@Override
	public void onReload() {

	}



	@Override
	public void onCheckUpdateSuccess(UpdateResponse updateResponse) {
		// The dialog appears only when the server code exceeds the local value by more than 100.
		// For example, 2300 against 2150 gives 150 and shows it, while 2100 against 2050 gives 50
		// and does not.
		if (updateResponse.getVersionCode() - DensityUtil.sysVersion(RegisterActivity.this) > 100) {
			DialogUtils.showUpdateAvailableDialog(RegisterActivity.this,updateResponse);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to PermissionUtils with this activity as the callbacks target.
		PermissionUtils.dispatchPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int i, List<String> list) {
		// Guards against a presenter that has not been created before starting the update check.
		if(presenter != null){
			presenter.checkUpdate();
		}
	}

	@Override
	public void onPermissionsDenied(int i, List<String> list) {
		PermissionUtils.checkDeniedPermissionsNeverAskAgain(this,
				ResourceUtils.getString(R.string.pstr_app_in),
				R.string.confirm,
				R.string.cancel, null, list);
	}


}
