/*
 * A filter dialog for nearby results with a distance slider and three match-type checkboxes.
 * newInstance stores a NearbyCondition in the arguments; onCreate reads it back or builds a
 * default one, onActivityCreated copies it into the views, and onConfirmClick copies the views
 * back into the same object and hands it to the ConfirmListener. Slider moves made by the user
 * update selectedDistance, which is what confirm writes as the distance.
 */
package com.talribex.swingers.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViews;

/**
 * 同城筛选条件对话框
 */
public class NearbyConditionDialog extends BaseDialog2 implements SeekBar.OnSeekBarChangeListener{

    /**
     * The slider runs from 0 to MAX_DISTANCE - MIN_DISTANCE, that is 0 to 195, and progress p
     * stands for p + 5 km.
     */
    private static final int MIN_DISTANCE = 5;
    private static final int MAX_DISTANCE = 200;
    private static final String KEY_CONDITION = "kc";
    private NearbyCondition condition;
    /**
     * Distance picked on the slider; it starts as condition.distance and is clamped to 5..200 only
     * when the user confirms.
     */
    private int selectedDistance;

    @Bind(R.id.distance) TextView mTvDistance;
    @Bind(R.id.distance_seekbar) SeekBar mSbDistance;
    @Bind(R.id.match_type_couple_cb) CheckBox mCbCouple;
    @Bind(R.id.match_type_single_man_cb) CheckBox mCbSingleMan;
    @Bind(R.id.match_type_single_woman_cb) CheckBox mCbSingleWoman;

    private ConfirmListener listener;

    /**
     * onCreate reads getArguments(), so the dialog needs to be created here rather than with the
     * bare constructor.
     */
    public static NearbyConditionDialog newInstance(NearbyCondition condition) {
        NearbyConditionDialog dialog = new NearbyConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONDITION, condition);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A value under the key that is not a NearbyCondition is ignored, and the default below is
        // used.
        if (args.containsKey(KEY_CONDITION) && args.getSerializable(KEY_CONDITION) instanceof NearbyCondition) {
            condition = (NearbyCondition) args.getSerializable(KEY_CONDITION);
        }
        // 对象为空，则新建并初始化
        if (condition == null) {
            condition = new NearbyCondition();
            condition.sex_type = 0;
        }
        // Copied here so that confirming without touching the slider keeps the incoming distance,
        // clamped; e.g. 0 becomes 5.
        selectedDistance = condition.distance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 设置会员类型
        bindSexType(condition.sex_type);

        // 设置距离
        mSbDistance.setMax(MAX_DISTANCE - MIN_DISTANCE);
        mSbDistance.setOnSeekBarChangeListener(this);
        // Example: distance 50 shows "距离(50公里)" and sets progress 45; distance 0 falls back to
        // showing 5 km at progress 0, while selectedDistance stays 0 until the user drags.
        if (condition.distance > 0 && condition.distance <= 200) {
            showDistance(condition.distance);
            mSbDistance.setProgress(condition.distance - MIN_DISTANCE);
        } else {
            showDistance(MIN_DISTANCE);
            mSbDistance.setProgress(0);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_nearby_condition,container,false);
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.dialog_nearby_condition_width);
        window.setAttributes(layoutParams);
    }

    private void bindSexType(int sexType) {
        mCbCouple.setChecked(UserTypeFlags.hasBitOne(sexType));
        mCbSingleMan.setChecked(UserTypeFlags.hasBitTwo(sexType));
        mCbSingleWoman.setChecked(UserTypeFlags.hasBitFour(sexType));
    }

    private void showDistance(int distance) {
        TextViews.setText(mTvDistance, String.format("距离(%s公里)", distance));
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    void onConfirmClick(){
        // dismiss() runs before the listener check. Without a listener, the checkbox state is never
        // written back into condition.
        dismiss();
        if (listener != null) {
            int sexType = 0;
            // The flags are summed as bits: couple 1, single man 2, single woman 4; e.g. single
            // man plus single woman gives 6, and no box checked gives 0.
            sexType += mCbSingleMan.isChecked() ? 2 : 0;
            sexType += mCbSingleWoman.isChecked() ? 4 : 0;
            sexType += mCbCouple.isChecked() ? 1 : 0;
            condition.sex_type = sexType;
            condition.distance = selectedDistance;
            // Example: a selectedDistance of 0 taken from a default condition becomes 5, and 250
            // becomes 200.
            if (condition.distance < MIN_DISTANCE) {
                condition.distance = MIN_DISTANCE;
            } else if (condition.distance > MAX_DISTANCE) {
                condition.distance = MAX_DISTANCE;
            }
            // The listener receives the same condition object that onCreate read, now changed in
            // place.
            listener.onConfirm(condition);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the selected distance. The setProgress call in onActivityCreated() also reaches this
        // callback, but it is skipped here.
        if (fromUser) {
            // Example: progress 45 shows and selects 50 km; progress 195 gives 200.
            int distance = progress + MIN_DISTANCE;
            showDistance(distance);
            selectedDistance = distance;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Called from onConfirmClick after the dialog is dismissed, with the updated condition.
     */
    public interface ConfirmListener {
        void onConfirm(NearbyCondition condition);
    }
}
