/*
 * Shows a modal dialog holding an Android NumberPicker with an optional title and unit label, and
 * reports the chosen value through an IndexListener. Callers fill a Builder with the range and
 * options, then call build. The private constructor inflates the layout, binds the views, copies
 * the Builder's fields and only then runs setupPicker, so the views exist before they are
 * configured. Confirm reads the picker's value, passes it to the listener if one is set, and
 * dismisses. Cancel just dismisses without calling the listener.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.IndexListener;

public class NumberPickerDialog extends BaseDialog {
    @Bind(R.id.dialog_number_picker)
    NumberPicker mNumberPicker;
    @Bind(R.id.dialog_number_title)
    TextView mTvTitle;
    @Bind(R.id.dialog_number_unit)
    TextView mTvUnit;

    private int minValue;
    private int maxValue;

    private String[] displayedValues;
    private int value = 0;
    private String title;
    private String unit;
    private IndexListener listener;
    private boolean wrapSelectorWheel;
    private boolean focusable;

    private NumberPickerDialog(Activity activity, Builder builder) {
        super(activity);
        setContentView(R.layout.dialog_number_picker);
        setCancelable(true);
        // Views must be bound before setupPicker touches mNumberPicker and the labels, or those
        // fields would still be null.
        bindViews();

        maxValue = builder.maxValue;
        minValue = builder.minValue;
        displayedValues = builder.displayedValues;
        title = builder.title;
        unit = builder.unit;
        value = builder.value;
        listener = builder.listener;
        focusable = builder.focusable;
        wrapSelectorWheel = builder.wrapSelectorWheel;

        setupPicker();
    }

    private void setupPicker() {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        if(!TextUtils.isEmpty(unit)){
            mTvUnit.setText(unit);
        }

        // The range is set before the value and the displayed labels, because both are checked
        // against it. When displayedValues is given, NumberPicker needs at least maxValue -
        // minValue + 1 entries, e.g. min 0 and max 4 need five strings.
        mNumberPicker.setMinValue(minValue);
        mNumberPicker.setMaxValue(maxValue);
        mNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
        // An out-of-range start value is skipped rather than clamped, e.g. value 0 with range
        // 1..10 leaves the picker at whatever value it already holds.
        if (value >= minValue && value <= maxValue) {
            mNumberPicker.setValue(value);
        }
        if (displayedValues != null) {
            mNumberPicker.setDisplayedValues(displayedValues);
        }
        if(!focusable){
            mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    public void onConfirmClick(View view) {
        // Clearing focus first lets text typed into the picker's input field be applied, so
        // getValue returns the edited number.
        mNumberPicker.clearFocus();
        value = mNumberPicker.getValue();
        if (listener != null) {
            listener.onIndex(value);
        }
        dismiss();
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    public void onCancelClick(View view) {
        dismiss();
    }

    public static class Builder {

        int value;
        Activity activity;
        int minValue;
        int maxValue;
        String[] displayedValues;
        boolean wrapSelectorWheel;
        String title;
        String unit;
        boolean focusable;

        IndexListener listener;

        public Builder(Activity context, int minValue, int maxValue) {
            activity = context;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder setDisplayedValues(String[] displayedValues) {
            this.displayedValues = displayedValues;
            return this;
        }

        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public void setListener(IndexListener listener) {
            this.listener = listener;
        }

        public NumberPickerDialog build() {
            return new NumberPickerDialog(activity, this);
        }
    }

}
