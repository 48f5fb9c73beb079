/*
 * Lets the signed-in user change their email by entering their password and a new address. The
 * submit menu item reads both trimmed fields and runs validate. If validate passes, it hands email
 * and password to SendRequestPresenter, and the outcome comes back through the ModifyEmailView
 * callbacks onRequestSuccess or onRequestError. validate throws MessageException for an address
 * equal to the current one, ignoring case. Otherwise it leaves the decision to UserValidator,
 * checking the password first and then the email.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.presenter.SendRequestPresenter;
import com.talribex.swingers.view.ModifyEmailView;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.UserValidator;

public class ModifyEmailActivity extends BaseActivity implements ModifyEmailView {

    @Bind(R.id.password)
    EditText mEdtPassword;

    @Bind(R.id.email)
    EditText mEdtEmail;

    private SendRequestPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改/验证邮箱");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With attachToRoot false, the layout root is returned unattached, and parent only
        // supplies layout params.
        return inflater.inflate(R.layout.activity_modify_email, parent, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        // Kept in mPresenter so the menu handler can call sendRequest on the same object returned
        // to the base class.
        mPresenter = new SendRequestPresenter();
        return mPresenter;
    }

    @Override
    public void onRequestSuccess(HttpResponse response) {
        // showResponseMessage runs first, and then the success toast is shown.
        showResponseMessage(response);
        showToast(R.string.request_success);
    }

    @Override
    public void onRequestError(HttpResponse response) {
        showResponseOrDefault(response, R.string.request_failed);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.submit,
                new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String password = TextViews.getTrimmedText(mEdtPassword);
                String email = TextViews.getTrimmedText(mEdtEmail);
                try {
                    if (validate(password, email)) {
                        // The presenter takes the email first, then the password.
                        mPresenter.sendRequest(email, password);
                    }
                } catch (MessageException e) {
                    // Every failed check arrives as an exception with its message.
                    DialogUtils.showMessageDialog(getSelf(), e.getMessage());
                }
                // Returns true whether or not validation passed, so the tap always counts as
                // handled.
                return true;
            }
        }));
    }

    private boolean validate(String password, String email) throws MessageException {
        String oldEmail = SessionManager.getInstance().getCurrentUser().email;
        // A null current email skips this check; two addresses that differ only in letter case
        // count as the same.
        if (oldEmail != null && oldEmail.equalsIgnoreCase(email)) {
            throw new MessageException("与原来的邮箱相同，请输入新的邮箱");
        }

        // && short-circuits, so the email is not checked when the password check returns false.
        return UserValidator.validatePassword(password) && UserValidator.validateEmail(email);
    }

}
