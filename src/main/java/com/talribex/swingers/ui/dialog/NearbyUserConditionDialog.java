/*
 * A filter dialog for nearby users with three match-type checkboxes and a RadioGroup for how
 * recently a user was active. newInstance stores a NearbyCondition in the arguments, onCreate
 * reads it back or creates a default, onActivityCreated sets the checkboxes and checks one radio
 * button from it, and onConfirmClick writes the choices into the same object and passes it to the
 * ConfirmListener. The radio choice becomes last_seconds through onCheckedChanged.
 */
package com.talribex.swingers.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.util.ResourceUtils;

/**
 * 同城用户筛选条件
 */
public class NearbyUserConditionDialog extends BaseDialog2 implements RadioGroup.OnCheckedChangeListener {

    private static final String KEY_CONDITION = "kc";
    private NearbyUserConditionDialog.ConfirmListener listener;
    private NearbyCondition condition;
    @Bind(R.id.match_type_couple_cb) CheckBox mCbCouple;
    @Bind(R.id.match_type_single_man_cb) CheckBox mCbSingleMan;
    @Bind(R.id.match_type_single_woman_cb) CheckBox mCbSingleWoman;
    @Bind(R.id.time_layout) RadioGroup mRgActiveTime;

    /**
     * onCreate reads getArguments(), so the dialog needs to be built through this method.
     */
    public static NearbyUserConditionDialog newInstance(NearbyCondition condition) {
        NearbyUserConditionDialog dialog = new NearbyUserConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONDITION, condition);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing key or a value of another type leaves condition null, so the default below is
        // used with sex_type 0.
        if (args.containsKey(KEY_CONDITION) && args.getSerializable(KEY_CONDITION) instanceof NearbyCondition) {
            condition = (NearbyCondition) args.getSerializable(KEY_CONDITION);
        }
        if (condition == null) {
            condition = new NearbyCondition();
            condition.sex_type = 0;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCbCouple.setChecked(UserTypeFlags.hasBitOne(condition.sex_type));
        mCbSingleMan.setChecked(UserTypeFlags.hasBitTwo(condition.sex_type));
        mCbSingleWoman.setChecked(UserTypeFlags.hasBitFour(condition.sex_type));
        // Only the exact values 86400, 604800 and 2592000 seconds select day, week or month; any
        // other value, including -1, checks all.
        if (condition.last_seconds == 60 * 60 * 24) {
            mRgActiveTime.check(R.id.a_day);
        } else if (condition.last_seconds == 60 * 60 * 24 * 7) {
            mRgActiveTime.check(R.id.a_week);
        } else if (condition.last_seconds == 60 * 60 * 24 * 30) {
            mRgActiveTime.check(R.id.a_month);
        } else {
            mRgActiveTime.check(R.id.all);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_nearby_user_condition, container, false);
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.dialog_nearby_condition_width);
        window.setAttributes(layoutParams);
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    void onConfirmClick(){
        // dismiss() runs before the listener check. Without a listener, sex_type is not written back.
        dismiss();
        if (listener != null) {
            int sexType = 0;
            // Couple adds 1, single man 2 and single woman 4; e.g. couple plus single woman gives
            // 5.
            sexType += mCbSingleMan.isChecked() ? 2 : 0;
            sexType += mCbSingleWoman.isChecked() ? 4 : 0;
            sexType += mCbCouple.isChecked() ? 1 : 0;
            condition.sex_type = sexType;
            // The checked button is written to last_seconds only here, when the user confirms.
            onCheckedChanged(mRgActiveTime, mRgActiveTime.getCheckedRadioButtonId());
            // This dialog has no distance control, so the incoming distance is only clamped to
            // 5..200; e.g. 0 becomes 5.
            if (condition.distance < 5) {
                condition.distance = 5;
            } else if (condition.distance > 200) {
                condition.distance = 200;
            }
            // The listener gets the same condition object that onCreate read, changed in place.
            listener.onConfirm(condition);
        }
    }

    // Active time limit in seconds; -1 means no limit.
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches no case, such as -1 when no button is checked, leaves last_seconds
        // unchanged.
        switch (checkedId) {
            case R.id.all:
                condition.last_seconds = -1;
                break;
            case R.id.a_day:
                condition.last_seconds = 60 * 60 * 24;
                break;
            case R.id.a_week:
                condition.last_seconds = 60 * 60 * 24 * 7;
                break;
            case R.id.a_month:
                condition.last_seconds = 60 * 60 * 24 * 30;
                break;
        }
    }

    public void setListener(NearbyUserConditionDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Called from onConfirmClick after dismiss(), with sex_type, last_seconds and a clamped
     * distance filled in.
     */
    public interface ConfirmListener {
        void onConfirm(NearbyCondition condition);
    }
}
