/*
 * Collects a reason and the account password behind an agreement checkbox and submits them through
 * the presenter's bindAccount call. Input is checked in order: checkbox, then reason, then
 * password. Each failure shows a dialog instead of sending, and the server reply arrives through
 * onSuccess or onError.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.AccountBindPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.GreetView;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViews;

public class AccountDestroyActivity extends BaseActivity implements GreetView {
    private AccountBindPresenter presenter;

    @Bind(R.id.destroy_cb)
    CheckBox mCbRead;
    @Bind(R.id.account_reason)
    EditText mEdtReason;
    @Bind(R.id.account_password)
    EditText mEdtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.destroy_account);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_destroy_account, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new AccountBindPresenter();
        return presenter;
    }

    @OnClick(R.id.confirm)
    void onAccountDestroyConfirmClick() {
        // Checked before the fields are read, so an unticked box stops submission even when all
        // input is filled.
        if (!mCbRead.isChecked()) {
            DialogUtils.showMessageDialogWithAction(getSelf(), "请先阅读并同意销户条款", null, true);
            return;
        }

        String destroyMsg = TextViews.getTrimmedText(mEdtReason);
        String password = TextViews.getTrimmedText(mEdtPassword);

        // validateInput either returns true or throws, so the catch is where each missing-input
        // message reaches the user.
        try {
            if (validateInput(destroyMsg, password)) {
                presenter.bindAccount(destroyMsg, password);
            }
        } catch (MessageException e) {
            DialogUtils.showMessageDialogWithAction(getSelf(), e.getMessage(), null, true);
        }
    }

    private boolean validateInput(String destroyMsg, String password) throws MessageException {
        // The reason is tested first, so with both fields empty only the reason prompt appears.
        // Whitespace-only input counts as empty because the caller passes trimmed text.
        if (TextUtils.isEmpty(destroyMsg)) {
            throw new MessageException("请输入销户原因");
        } else if (TextUtils.isEmpty(password)) {
            throw new MessageException("请输入账户密码");
        }

        return true;
    }

    @Override
    public void onError(HttpResponse response) {
        showResponseOrDefault(response, R.string.request_failed);
    }

    @Override
    public void onSuccess(HttpResponse data) {
        // Message priority: the response's data, then its msg, then the default success string.
        String msg = data.getData() != null ?
                data.getData() :
                data.getMsg() != null ?
                        data.getMsg() :
                        ResourceUtils.getString(R.string.request_success);

        // Closing the dialog finishes the activity, ending the flow after success.
        DialogUtils.showAlertDialog(this, null, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
    }
}
