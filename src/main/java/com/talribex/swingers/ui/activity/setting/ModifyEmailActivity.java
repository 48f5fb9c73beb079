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
import com.talribex.swingers.exception.ValidationException;
import com.talribex.swingers.mvp.presenter.BasePresenter;
import com.talribex.swingers.mvp.presenter.ModifyEmailPresenter;
import com.talribex.swingers.view.ModifyEmailView;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.TextViewUtil;
import com.talribex.swingers.util.UserManager;
import com.talribex.swingers.util.DialogUtil;
import com.talribex.swingers.util.ValidateUtil;

/**
 * Changes the account email. The current password is sent along with the new address.
 */
public class ModifyEmailActivity extends BaseActivity implements ModifyEmailView {

    @Bind(R.id.password)
    EditText mEdtPassword;

    @Bind(R.id.email)
    EditText mEdtEmail;

    private ModifyEmailPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改/验证邮箱");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Unlike the other setting screens, this one is inflated without attaching it to parent.
        return inflater.inflate(R.layout.activity_modify_email, parent, false);
    }

    @Override
    protected BasePresenter createPresenter() {
        mPresenter = new ModifyEmailPresenter();
        return mPresenter;
    }

    @Override
    public void onModifySuccess(HttpResponse response) {
        // handleResponse runs first, and then the success toast is shown.
        handleResponse(response);
        showToast(R.string.request_success);
    }

    @Override
    public void onModifyFailed(HttpResponse response) {
        handleError(response, R.string.request_failed);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submit item validates locally and calls the presenter only when every check passes.
        return MenuUtil.addMenu(this, menu, new MenuDetail(R.string.submit,
                new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String password = TextViewUtil.getText(mEdtPassword);
                String email = TextViewUtil.getText(mEdtEmail);
                try {
                    if (validate(password, email)) {
                        mPresenter.modifyEmail(email, password);
                    }
                } catch (ValidationException e) {
                    // Only the "same as old email" case arrives as an exception. The checkPassword
                    // and checkEmail results come back as false.
                    DialogUtil.showWarning(getActivity(), e.getMessage());
                }
                // Returning true marks the menu tap as handled.
                return true;
            }
        }));
    }

    private boolean validate(String password, String email) throws ValidationException {
        String oldEmail = UserManager.getInstance().getUser().email;
        if (oldEmail != null && oldEmail.equalsIgnoreCase(email)) {
            throw new ValidationException("与原来的邮箱相同，请输入新的邮箱");
        }

        // The && short-circuits, so the email is not checked when the password check fails.
        return ValidateUtil.checkPassword(password) && ValidateUtil.checkEmail(email);
    }

}
