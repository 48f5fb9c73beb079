/*
 * Shows the session user's email with its verification state and offers three actions: verify the
 * email, send a password-change request, and open the email-change screen. Both requests go
 * through one presenter. The verify request answers through the EmptyRequest callbacks and the
 * password request through the Request callbacks, and each reply is shown in an alert.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.ChatRequestPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.ActivityView;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;

public class AccountSafeActivity extends BaseActivity implements ActivityView {
    private ChatRequestPresenter presenter;

    @Bind(R.id.email)
    View mEmailLayout;
    @Bind(R.id.email_text)
    TextView mTvEmail;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_account_safe, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_safe);

        // Expects a logged-in user. The email state is read only here, so the screen reflects the
        // session as it was when the activity was created.
        User user = SessionManager.getInstance().getCurrentUser();
        String email = user.email;

        String text;
        // A verified email disables the row, so onEmailClick can fire only while the email is
        // unverified.
        if (user.email_verify) {
            // 已验证
            text = email + "(已验证)";
            mEmailLayout.setEnabled(false);
            mTvEmail.setTextColor(ResourceUtils.getColor(R.color.text_light_gray));
        } else {
            // 未验证
            text = email + "(点击验证)";
            mEmailLayout.setEnabled(true);
            mTvEmail.setTextColor(ResourceUtils.getColor(R.color.red));
        }

        TextViews.setText(mTvEmail, text);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new ChatRequestPresenter();
        return presenter;
    }

    @OnClick(R.id.email)
    void onEmailClick() {
        // Reads the email from the session at click time rather than from the text shown.
        String email = SessionManager.getInstance().getCurrentUser().email;

        DialogUtils.showCancelOkDialog(this, "验证邮箱", email, "验证", new ClickHandler() {
            @Override
            public void onViewClicked(int viewId) {
                // Sends the verification request from the dialog handler; the reply arrives in
                // onEmptyRequestSuccess or onEmptyRequestFailed.
                presenter.sendEmptyRequest();
            }
        });
    }

    @OnClick(R.id.modify_password)
    void onModifyPasswordClick() {
        DialogUtils.showCancelOkDialog(this, getString(R.string.modify_password), getString(R.string.modify_password_tip),
                getString(R.string.send), new ClickHandler() {
                    @Override
                    public void onViewClicked(int viewId) {
                        // Passes the session user's email; the reply arrives in onRequestSuccess
                        // or onRequestFailed.
                        presenter.sendRequest(SessionManager.getInstance().getCurrentUser().email);
                    }
                });
    }

    @OnClick(R.id.modify_email)
    void onModifyEmailClick() {
        // Opens the email-change screen with no extras.
        startActivityOf(ModifyEmailActivity.class);
    }

    @Override
    public void onEmptyRequestSuccess(HttpResponse data) {
        // Both success paths use the same alert, so verification and password replies look alike.
        showResponseAlert(data);
    }

    @Override
    public void onEmptyRequestFailed(HttpResponse data) {
        showResponseOrDefault(data, R.string.request_failed);
    }

    @Override
    public void onRequestSuccess(HttpResponse data) {
        showResponseAlert(data);
    }

    @Override
    public void onRequestFailed(HttpResponse data) {
        showResponseOrDefault(data, R.string.request_failed);
    }
}
