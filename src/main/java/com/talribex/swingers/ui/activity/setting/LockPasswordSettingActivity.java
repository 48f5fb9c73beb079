/*
 * Lets the user set an app-lock password by typing it twice into a LockPasswordViewHolder, choose
 * an auto-lock delay, and store both in AppLockManager. The holder reports each finished entry to
 * onPasswordComplete. It keeps the first entry in mPassword and checks the second against it. A
 * match opens the delay picker, and a mismatch resets both entries. onSaveClick then checks the
 * password, its repeat and the chosen delay label. It writes the pattern and timeout, opens
 * LockFakePasswordActivity unless the delay is never, reloads the lock settings and disables the
 * ShareImageActivity component.
 */
package com.talribex.swingers.ui.activity.setting;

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
import com.talribex.swingers.ui.activity.ShareImageActivity;
import com.talribex.swingers.ui.callback.IndexListener;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.ui.viewholder.LockPasswordViewHolder;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.DensityUtil;

public class LockPasswordSettingActivity extends BaseActivity implements LockPasswordViewHolder.PasswordCompleteListener {

    @Bind(R.id.lock_time)
    TextView mTvLock;
    @Bind(R.id.tip)
    TextView mTvTip;

    private LockPasswordViewHolder mPasswordHolder;
    /**
     * First complete entry; while it is null, the next completed entry is taken as a new first
     * entry.
     */
    private String mPassword;
    private String mConfirmPassword;
    /**
     * Delay in minutes copied from mLockMinutes; it stays 0, the same value as the first choice,
     * until the picker reports an index.
     */
    private int mLockTime;

    // Auto-lock delays in minutes, in the order of mLockTimeLabels; -1 means never
    private final int[] mLockMinutes = {0, 5, 15, 30, 60, -1};
    private final String[] mLockTimeLabels = {"每次", "5分钟", "15分钟", "30分钟", "1小时", "从不"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("锁密码设置");
        mPasswordHolder = new LockPasswordViewHolder(findViewById(R.id.password_layout));
        // Registering this activity routes every completed entry in the holder to
        // onPasswordComplete.
        mPasswordHolder.setListener(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With attachToRoot true, inflate adds the layout to parent and returns parent itself, not
        // the layout root.
        return inflater.inflate(R.layout.activity_lock_password_setting, parent, true);
    }

    @Override
    protected ViewPresenter createPresenter() {
        // No presenter is used; this screen talks to AppLockManager directly.
        return null;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.lock_bg));
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
    }

    @OnClick(R.id.lock_time)
    void onLockTimeClick() {
        // The picker runs over indices 0 to 5, one per label, so pos indexes mLockTimeLabels and
        // mLockMinutes alike. For example, pos 2 shows the third label and sets mLockTime to 15.
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 0, mLockTimeLabels.length - 1);
        builder.setTitle("上锁时间");
        builder.setDisplayedValues(mLockTimeLabels);
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int pos) {
                mTvLock.setText(mLockTimeLabels[pos]);
                mLockTime = mLockMinutes[pos];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.lock_save)
    void onSaveClick() {
        // This re-reads the holder's current text, replacing any value set in onPasswordComplete.
        mConfirmPassword = mPasswordHolder.getPassword();
        // A null, empty or short first entry stops the save with a message; for example, a
        // 3-character entry is refused here.
        if (TextUtils.isEmpty(mPassword) || mPassword.length() < 4) {
            DialogUtils.showMessageDialog(getSelf(), "请输入上锁密码");
            return;
        }
        // After a matched second entry the holder is not cleared, so the text read above still
        // holds the repeat.
        if (!mPassword.equals(mConfirmPassword)) {
            DialogUtils.showMessageDialog(getSelf(), "请输入两次相同的上锁密码");
            return;
        }

        // The label, not mLockTime, shows whether a delay was chosen, because mLockTime starts at
        // 0, which is also a real choice.
        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvLock))) {
            DialogUtils.showMessageDialog(getSelf(), "请选择自动上锁时间");
            return;
        }

        AppLockManager.getInstance().setPattern(mPassword);
        AppLockManager.getInstance().setLockTimeout(mLockTime);
        // A delay of -1 (never) only closes the screen; any other delay first opens
        // LockFakePasswordActivity.
        if (mLockTime < 0) {
            finish();
        } else {
            startActivityOf(LockFakePasswordActivity.class);
            finish();
        }

        // These calls still run after finish(), which only asks the activity to close and does not
        // stop this method.
        AppLockManager.getInstance().reloadSettings();
        DensityUtil.setComponentEnabled(getSelf(), getPackageName(), ShareImageActivity.class.getName(), false);
    }

    // The first entry stores the password, the second one has to repeat it
    @Override
    public void onPasswordComplete(EditText et, String pwd) {
        if (mPassword == null) {
            mPassword = pwd;
            mPasswordHolder.clear();
            TextViews.setText(mTvTip, "请您再次输入一遍密码");
        } else if (mPassword.equals(pwd)) {
            mConfirmPassword = pwd;
            TextViews.setText(mTvTip, "");
            UiUtils.hideSoftInput(et);
            onLockTimeClick();
        } else {
            // A mismatch also drops the first entry, so the user starts over from the beginning.
            mPassword = null;
            mConfirmPassword = null;
            mPasswordHolder.clear();
            mPasswordHolder.shake();
            TextViews.setTextRes(mTvTip, R.string.password_not_same);
        }
    }

}
