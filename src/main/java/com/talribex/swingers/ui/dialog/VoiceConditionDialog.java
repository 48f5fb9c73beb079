/*
 * Dialog for choosing the user's own gender and the gender they look for, sent on confirm as codes
 * through VoiceConditionListener. Once the views are bound, the radio buttons are preset from the
 * current session user's type, and the own-gender buttons are disabled when that user has no
 * partner. An outside touch does not cancel it.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;

public class VoiceConditionDialog extends BaseDialog2 {

    @Bind(R.id.type) TextView mTvTypeTitle;
    @Bind(R.id.me_male_rb) RadioButton mRbtnMeMale;
    @Bind(R.id.me_female_rb) RadioButton mRbtnMeFemale;
    @Bind(R.id.other_male_rb) RadioButton mRbtnOtherMale;
    @Bind(R.id.other_female_rb) RadioButton mRbtnOtherFemale;

    private VoiceConditionListener listener;

    public static VoiceConditionDialog newInstance() {
        VoiceConditionDialog dialog = new VoiceConditionDialog();
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_voice_condition, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Html.fromHtml renders the markup in the your_gender string into the title.
        mTvTypeTitle.setText(Html.fromHtml(getString(R.string.your_gender)));
        // SessionManager must hold a current user at this point.
        User user = SessionManager.getInstance().getCurrentUser();
        // Type 2 presets me-male and other-female; any other type presets me-female and
        // other-male.
        if (user.type == 2) {
            mRbtnMeMale.setChecked(true);
            mRbtnMeFemale.setChecked(false);
            mRbtnOtherMale.setChecked(false);
            mRbtnOtherFemale.setChecked(true);
        } else {
            mRbtnMeMale.setChecked(false);
            mRbtnMeFemale.setChecked(true);
            mRbtnOtherMale.setChecked(true);
            mRbtnOtherFemale.setChecked(false);
        }
        // With no partner, the own-gender choice stays locked at the preset above.
        if (user.partner == null) {
            mRbtnMeMale.setEnabled(false);
            mRbtnMeFemale.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        // The base onStart() enables cancel on outside touch, so this must come after super.onStart() to turn
        // it off.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is replaced, with a dimension resource; the other window attributes are
        // kept.
        params.width = ResourceUtils.getDimensionPixelSize(R.dimen.dialog_voice_match_width);
        window.setAttributes(params);
    }

    public void setListener(VoiceConditionListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    void onCancelClick() {
        dismiss();
        // Cancel does more than dismiss(): it also calls finish() on getActivity().
        getActivity().finish();
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    void onConfirmClick() {
        dismiss();
        if (listener != null) {
            // 2 = male, 4 = female
            int type;
            int lookFor;
            // Only the male buttons are checked; anything else, including neither being selected,
            // counts as 4.
            type = mRbtnMeMale.isChecked() ? 2 : 4;
            lookFor = mRbtnOtherMale.isChecked() ? 2 : 4;
            listener.onVoiceConditionSelected(type, lookFor);
        }
    }

    public interface VoiceConditionListener {
        void onVoiceConditionSelected(int myType, int lookFor);
    }

}
