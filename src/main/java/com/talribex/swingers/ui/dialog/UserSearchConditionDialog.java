/*
 * Search-condition dialog for user type, age range and location. It reads a UserSearchCondition
 * from its arguments, or builds a default one. Once the views exist, it copies the condition into
 * the checkboxes and into the minAge, maxAge, province and city fields and their texts. The age
 * and location texts open pickers whose results overwrite those fields. Confirm writes the
 * checkbox bits and the fields back into the same condition and passes it to ConditionListener;
 * cancel only dismisses.
 */
package com.talribex.swingers.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.UserSearchCondition;
import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.ui.callback.PairIntListener;
import com.talribex.swingers.ui.callback.TripleStringListener;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;

public class UserSearchConditionDialog extends BaseDialog2 {

    /**
     * Written in place on confirm and then passed to the listener.
     */
    private UserSearchCondition condition;
    private ConditionListener listener;
    /**
     * Bundle key under which newInstance stores the condition and onCreate reads it back.
     */
    private static String conditionKey = "kc";
    private int minAge;
    private int maxAge;
    private String province;
    private String city;

    @Bind(R.id.location_text) TextView mTvLocate;
    @Bind(R.id.age_text) TextView mTvAge;
    @Bind(R.id.match_type_couple_cb) CheckBox mCbCouple;
    @Bind(R.id.match_type_single_man_cb) CheckBox mCbSingleMan;
    @Bind(R.id.match_type_single_woman_cb) CheckBox mCbSingleWoman;


    public static UserSearchConditionDialog newInstance(UserSearchCondition condition) {
        UserSearchConditionDialog dialog = new UserSearchConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable(conditionKey, condition);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        Bundle args = getArguments();
        // Arguments must be set, as newInstance does. A missing key or a value of another type
        // leaves condition null, so the default below is used.
        if (args.containsKey(conditionKey) && args.getSerializable(conditionKey) instanceof UserSearchCondition) {
            condition = (UserSearchCondition) args.getSerializable(conditionKey);
        }
        if (condition == null) {
            // The default is type 1 (couple bit only), ages 25 to 35, and a fixed province and
            // city.
            condition = new UserSearchCondition();
            condition.type = 1;
            condition.minAge = 25;
            condition.maxAge = 35;
            condition.province = "广东";
            condition.city = "广州";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView has bound the views that these setters write to.
        applyType(condition.type);
        setAgeRange(condition.minAge, condition.maxAge);
        setLocation(condition.province, condition.city);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_stranger_type, container, false);
        return view;
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ResourceUtils.getDimensionPixelSize(R.dimen.dialog_nearby_condition_width);
        window.setAttributes(params);
    }

    private void applyType(int type) {
        mCbCouple.setChecked(UserTypeFlags.hasBitOne(type));
        mCbSingleMan.setChecked(UserTypeFlags.hasBitTwo(type));
        mCbSingleWoman.setChecked(UserTypeFlags.hasBitFour(type));
    }

    private void setAgeRange(int min, int max) {
        minAge = min;
        maxAge = max;
        // Shown as "min - max", so 25 and 35 give "25 - 35".
        mTvAge.setText(String.format("%s - %s", minAge, maxAge));
    }

    private void setLocation(String province, String city) {
        this.province = province;
        this.city = city;
        // Shown as the province and the city separated by one space.
        mTvLocate.setText(String.format("%s %s", this.province, this.city));
    }

    @OnClick(R.id.age_text)
    void onAgeClick() {
        AgeRangePickerDialog dialog = new AgeRangePickerDialog(getActivity());
        dialog.setCallback(new PairIntListener() {
            @Override
            public void onValues(int minAge, int maxAge) {
                // An inverted range is rejected with a toast and the current ages stay as they
                // were; equal ends are accepted.
                if (maxAge < minAge) {
                    ToastUtils.show3(getActivity(), R.string.please_selected_correct_range);
                } else {
                    setAgeRange(minAge, maxAge);
                }
            }
        });
        // The picker opens at the current range, which is the default or the last accepted choice.
        dialog.setAgeRange(minAge, maxAge);
        dialog.show();
    }

    @OnClick(R.id.location_text)
    void onLocateClick() {
        AddressPickerDialog.Builder builder = new AddressPickerDialog.Builder(getActivity());
        builder.setTitle(ResourceUtils.getString(R.string.locate));
        builder.setUnlimitedEnabled(false);
        builder.setDefaultProvince(province);
        builder.setDefaultCity(city);
        builder.setAreaEnabled(false);
        builder.setUnlimitedProvinces(provinces);
        // The region passed to this callback is ignored; only the province and city are kept.
        builder.setCallback(new TripleStringListener() {
            @Override
            public void onResult(String province, String city, String region) {
                // The picker can report after this dialog's views have been unbound, when
                // mTvLocate is null; the result is then dropped.
                if (mTvLocate != null) {
                    setLocation(province, city);
                }
            }
        });
        builder.show();
    }

    /**
     * Passed to the address picker through setUnlimitedProvinces.
     */
    private static final String[] provinces = new String[]{
            "香港",
            "澳门",
            "上海",
            "北京",
            "天津",
            "台湾",
            "重庆",
            "海南"
    };

    @OnClick(R.id.dlg_md_cancel_tv)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    void onConfirmClick() {
        // dismiss() runs even with no listener, and then the checkbox state is never written into
        // condition.
        dismiss();
        if (listener != null) {
            // type bits: 1 couple, 2 single man, 4 single woman
            int type = 0;
            // Each checkbox adds a different bit, so the order of these lines does not matter; all
            // three checked give 7.
            type += mCbSingleMan.isChecked() ? 2 : 0;
            type += mCbSingleWoman.isChecked() ? 4 : 0;
            type += mCbCouple.isChecked() ? 1 : 0;
            condition.type = type;
            condition.minAge = minAge;
            condition.maxAge = maxAge;
            condition.province = province;
            condition.city = city;
            // The listener gets the same condition instance this dialog holds, now overwritten
            // with the current choices.
            listener.onConditionSelected(condition);
        }
    }

    public void setListener(ConditionListener listener) {
        this.listener = listener;
    }

    public interface ConditionListener {
        void onConditionSelected(UserSearchCondition condition);
    }

}
