/*
 * Screen where a user enters an email to request a password reset. The layout is inflated in
 * createView, and the ActionPresenter made in createPresenter is kept for the confirm handler. The
 * presenter reports back through showSuccess or showError.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.presenter.ActionPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.mvp.view.FindPasswordView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class FindPasswordActivity extends BaseActivity implements FindPasswordView {
	
	@Bind(R.id.find_psw_email_edt)
	EditText mEdtEmail;

	/**
	 * Set only in createPresenter; onFindConfirmClick relies on it being non-null.
	 */
	private ActionPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.find_password);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_find_password, parent, false);
	}

	@Override
	protected ViewPresenter createPresenter() {
		presenter = new ActionPresenter();
		return presenter;
	}

	@OnClick(R.id.find_pws_confirm_btn)
	public void onFindConfirmClick(View view) {

		String email = TextViews.getTrimmedText(mEdtEmail);
		// validateEmail either returns a verdict or throws MessageException. A thrown message is
		// shown as an alert, while a false return sends nothing and shows nothing here.
		try {
			if (UserValidator.validateEmail(email)) {
				 presenter.sendAction(1, email);
				 // The analytics event is logged only when a request was actually sent.
				 AnalyticsHelper.onEvent(this,"reset_pwd_commit");
			}
			
		} catch (MessageException e) {
			showAlert(e.getMessage());
		}

	}
	
	@Override
	public void showSuccess(HttpResponse response) {
		showResponseAlert(response);
	}

	@Override
	public void showError(HttpResponse response) {
		// Passes request_failed as the fallback text.
		showResponseOrDefault(response, R.string.request_failed);
	}

	@Override
	public void onLogout(String reason) {

	}

	@Override
	public void onReload() {

	}
}
