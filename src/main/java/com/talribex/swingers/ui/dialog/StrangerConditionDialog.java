/*
 * Lets the user edit a stranger-matching condition (which user types to match, an age range and a
 * location) and returns it through ConditionListener on confirm. The condition comes from the
 * arguments, or a fixed default is built when none is usable. onActivityCreated copies it into the
 * checkboxes and into the minAge, maxAge, province, city and area fields. The age and location
 * pickers update only those fields and their texts. onConfirmClick packs the checkboxes into bit
 * flags and writes everything back into the same condition object before handing it over.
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

import java.io.Serializable;

import com.talribex.swingers.R;
import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.model.entity.StrangerCondition;
import com.talribex.swingers.ui.callback.PairIntListener;
import com.talribex.swingers.ui.callback.TripleStringListener;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;

public class StrangerConditionDialog extends BaseDialog2 {

    @Bind(R.id.match_type_couple_cb)
    CheckBox mCbCouple;
    @Bind(R.id.match_type_single_man_cb)
    CheckBox mCbSingleMan;
    @Bind(R.id.match_type_single_woman_cb)
    CheckBox mCbSingleWoman;
    @Bind(R.id.age_text)
    TextView mTvAge;
    @Bind(R.id.location_text)
    TextView mTvLocate;

    /**
     * The same key is used by newInstance to store the condition and by onCreate to read it.
     */
    private static String CONDITION_KEY = "kc";

    public static StrangerConditionDialog newInstance(StrangerCondition condition) {
        StrangerConditionDialog dialog = new StrangerConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable(CONDITION_KEY, condition);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing key and a value of another type both end in the default below.
        if (args.containsKey(CONDITION_KEY)) {
            Serializable serial = args.getSerializable(CONDITION_KEY);
            if (serial instanceof StrangerCondition) {
                condition = (StrangerCondition) serial;
            }
        }
        // The default is type 1, which checks only the couple box, an age range of 25 to 35, and a
        // fixed province, city and area.
        if (condition == null) {
            condition = new StrangerCondition();
            condition.type = 1;
            condition.minAge = 25;
            condition.maxAge = 35;
            condition.province = "广东";
            condition.city = "广州";
            condition.area = "天河区";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setAgeRange and setLocation keep the picked values apart from condition until confirm.
        setMatchTypes(condition.type);
        setAgeRange(condition.minAge, condition.maxAge);
        setLocation(condition.province, condition.city, condition.area);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_stranger_type, container, false);
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from a dimension resource in pixels. The other window attributes are
        // left as super.configureWindow set them.
        params.width = ResourceUtils.getDimensionPixelSize(R.dimen.dialog_nearby_condition_width);
        window.setAttributes(params);
    }

    private void setMatchTypes(int types) {
        // Each checkbox is set from one flag of types, in the same places where onConfirmClick
        // sets bits 1, 2 and 4.
        mCbCouple.setChecked(UserTypeFlags.hasBitOne(types));
        mCbSingleMan.setChecked(UserTypeFlags.hasBitTwo(types));
        mCbSingleWoman.setChecked(UserTypeFlags.hasBitFour(types));
    }

    private void setAgeRange(int min, int max) {
        // For example, 25 and 35 show as "25 - 35".
        minAge = min;
        maxAge = max;
        mTvAge.setText(String.format("%s - %s", minAge, maxAge));
    }

    private void setLocation(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
        // Only province and city are shown. area is kept and passed to the picker as its default.
        mTvLocate.setText(String.format("%s %s", this.province, this.city));
    }

    @OnClick(R.id.age_text)
    void onAgeClick() {
        AgeRangePickerDialog dialog = new AgeRangePickerDialog(getActivity());
        dialog.setCallback(new PairIntListener() {
            @Override
            public void onValues(int min, int max) {
                // Equal values are accepted. Only max below min is refused, with a toast, and then
                // the previous range is kept. For example, 30 and 25 are rejected, while 30 and 30
                // show as "30 - 30".
                if (max < min) {
                    ToastUtils.show3(getActivity(), R.string.please_selected_correct_range);
                } else {
                    setAgeRange(min, max);
                }
            }
        });
        // The picker opens on the current range, so each edit starts from the last accepted
        // values.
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
        builder.setDefaultArea(area);
        builder.setUnlimitedProvinces(PROVINCE_ITEMS);
        // The area column is turned off here, yet the current area is still passed as a default,
        // and whatever area the callback returns is stored.
        builder.setAreaEnabled(false);
        builder.setCallback(new TripleStringListener() {

            @Override
            public void onResult(String province, String city, String area) {
                setLocation(province, city, area);
            }
        });
        builder.show();
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    void onConfirmClick() {
        // The dialog is dismissed first, so confirming with no listener simply closes it.
        dismiss();

        if (listener != null) {
            // For example, couple and single woman checked gives 1 | 4 = 5. With nothing checked,
            // 0 is passed on as is.
            int types = 0;
            if (mCbSingleMan.isChecked()) {
                types |= 2;
            }
            if (mCbSingleWoman.isChecked()) {
                types |= 4;
            }
            if (mCbCouple.isChecked()) {
                types |= 1;
            }

            // The condition is only written when a listener is set, so a cancel leaves it as it
            // was.
            condition.type = types;
            condition.minAge = minAge;
            condition.maxAge = maxAge;
            condition.province = province;
            condition.city = city;
            condition.area = area;
            // The listener receives the condition object held by this dialog, updated in place,
            // not a new instance.
            listener.onConditionConfirmed(condition);
        }
    }

    public void setOnConditionConfirmedListener(ConditionListener listener) {
        this.listener = listener;
    }

    private StrangerCondition condition;
    private int minAge;
    private int maxAge;
    private String province;
    private String city;
    private String area;
    private ConditionListener listener;
    /**
     * These eight entries are given to the location picker through setUnlimitedProvinces.
     */
    private static final String[] PROVINCE_ITEMS = new String[]{"香港", "澳门", "上海", "北京", "天津", "台湾", "重庆", "海南"};

    public interface ConditionListener {
        void onConditionConfirmed(StrangerCondition condition);
    }
}
