/*
 * Shows two wheels for the start and end of an age range, each limited to 18..110. On show, a
 * missing or inverted range falls back to 20–36. Confirm reads both wheels, stores them and passes
 * them to the callback.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.PairIntListener;

public class AgeRangePickerDialog extends BaseDialog {

    @Bind(R.id.age_start_picker)
    NumberPicker mStartNumberPicker;
    @Bind(R.id.age_end_picker)
    NumberPicker mEndNumberPicker;

    private int startAge;
    private int endAge;
    private PairIntListener callback;

    public AgeRangePickerDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_age_range_picker);
        setCancelable(true);
        // The views must be bound before setupPickers uses the wheels.
        bindViews();
        setupPickers();
    }

    private void setupPickers() {
        mStartNumberPicker.setMinValue(18);
        mStartNumberPicker.setMaxValue(110);
        mEndNumberPicker.setMinValue(18);
        mEndNumberPicker.setMaxValue(110);
    }

    @Override
    public void show() {
        super.show();
        // A zero value marks a range that was never set, so a fresh dialog shows 20–36, and an
        // inverted stored range such as 40–30 is also reset to 20–36.
        if (startAge == 0 || endAge == 0 || startAge > endAge) {
             setAgeRange(20, 36);
        }
    }

    public void setAgeRange(int start, int end) {
        // The wheel range is fixed at 18..110, so values are meant to fall inside it.
        mStartNumberPicker.setValue(start);
        mEndNumberPicker.setValue(end);
        startAge = start;
        endAge = end;
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    public void onConfirmClick(View v) {
        mStartNumberPicker.clearFocus();
        mEndNumberPicker.clearFocus();
        // The values are stored so that a later show keeps them, unless start is greater than end.
        startAge = mStartNumberPicker.getValue();
        endAge = mEndNumberPicker.getValue();
        if (callback != null) {
            callback.onValues(startAge, endAge);
        }
        dismiss();
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    public void onCancelClick(View v) {
        dismiss();
    }

    public void setCallback(PairIntListener callback) {
        this.callback = callback;
    }
}
