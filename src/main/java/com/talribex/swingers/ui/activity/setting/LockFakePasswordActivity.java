/*
 * Lets the user set a decoy passcode in two rounds of entry through LockPasswordViewHolder, then
 * stores it with AppLockManager.setPasscode when Save is tapped. onPasswordComplete keeps the
 * first entry and rejects one equal to the lock pattern. On the second entry it either records the
 * confirmation, or on mismatch clears both values and shakes the input. onSaveClick checks length,
 * inequality with the pattern and the confirmation again before saving.
 */
package com.talribex.swingers.ui.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.viewholder.LockPasswordViewHolder;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;

public class LockFakePasswordActivity extends BaseActivity implements LockPasswordViewHolder.PasswordCompleteListener {

    /**
     * firstPassword is null until a first entry is accepted, which is how onPasswordComplete tells
     * the two rounds apart; confirmPassword is set only when the second entry matches.
     */
    private String firstPassword;
    private String confirmPassword;
    private String lockPassword;

    private LockPasswordViewHolder passwordViewHolder;

    @Bind(R.id.tip)
    TextView mTvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("伪装密码设置");
        passwordViewHolder = new LockPasswordViewHolder(findViewById(R.id.password_layout));
        passwordViewHolder.setListener(this);
        // The real lock pattern is read once here for comparisons and is not refreshed later.
        lockPassword = AppLockManager.getInstance().getPattern();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.lock_bg));
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_lock_fake_password_setting, container, true);
    }

    @OnClick(R.id.lock_save)
    void onSaveClick() {

        // Checks run in order: a missing or under-four-character first entry, then equality with
        // the lock pattern, then a missing or different confirmation; e.g. a first entry of 1234
        // with no second round fails the last check because confirmPassword is null.
        if (TextUtils.isEmpty(firstPassword) || firstPassword.length() < 4) {
            DialogUtils.showMessageDialog(getSelf(), "请输入伪装锁密码");
        } else if (firstPassword.equals(lockPassword)) {
            DialogUtils.showMessageDialog(getSelf(), "请输入与锁密码不相同的伪装密码");
        } else if (!firstPassword.equals(confirmPassword)) {
            DialogUtils.showMessageDialog(getSelf(), "请输入两次相同的上锁密码");
        } else {
            AppLockManager.getInstance().setPasscode(firstPassword);
            showToast(R.string.save_success);
            finish();
        }

    }

    @Override
    protected ViewPresenter createPresenter() {
        return null;
    }
    @Override
    public void onPasswordComplete(EditText password, String value) {

        if (firstPassword == null) {
            firstPassword = value;
            // The input is cleared after the first entry so the second round starts empty.
            passwordViewHolder.clear();

            if (firstPassword.equals(lockPassword)) {
                // Resetting firstPassword makes the next entry count as a new first round.
                firstPassword = null;
                TextViews.setText(mTvTip, "请输入与锁密码不相同的伪装密码");
            } else {
                TextViews.setText(mTvTip, "请您再次输入一遍伪装密码");
            }
        } else if (firstPassword.equals(value)) {
            confirmPassword = value;
            TextViews.setText(mTvTip, "");
            // A matching second entry only hides the keyboard; nothing is stored until Save is
            // tapped.
            UiUtils.hideSoftInput(password);
        } else {
            // On mismatch both values are dropped, so entry starts again from the first round.
            firstPassword = null;
            confirmPassword = null;
            passwordViewHolder.clear();
            passwordViewHolder.shake();
            TextViews.setTextRes(mTvTip, R.string.password_not_same);
        }
    }
}
