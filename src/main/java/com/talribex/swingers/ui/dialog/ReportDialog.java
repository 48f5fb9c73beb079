/*
 * Shows a list of report reasons as a dialog. Tapping a row closes the dialog and hands a fixed
 * reason string to the listener registered with setOnReportSelectedListener. Each click method
 * follows the same steps: dismiss first, then call the listener only if one is set, so with no
 * listener a tap just closes the dialog.
 */
package com.talribex.swingers.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.talribex.swingers.R;

public class ReportDialog extends BaseDialog2 {

    public static ReportDialog newInstance() {
        return new ReportDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_report, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touching outside the dialog cancels it, and cancelling calls no listener, so no reason
        // is sent in that case.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @OnClick(R.id.contact_fake)
    void onFakeContactClick() {
        // The reason text is hard-coded per row. The listener receives the text itself, not the
        // row id, so a caller that matches on it must use the same literal.
        dismiss();
        if (listener != null) {
            listener.onReasonSelected("联系方式不是本人");
        }
    }

    @OnClick(R.id.sex_service)
    void onSexServiceClick() {
        dismiss();
        if (listener != null) {
            listener.onReasonSelected("资料含有色情/政治等违规信息");
        }
    }

    @OnClick(R.id.fake_info)
    void onFakeInfoClick() {
        dismiss();
        if (listener != null) {
            listener.onReasonSelected("资料有广告");
        }
    }

    @OnClick(R.id.fake_sex)
    void onFakeSexClick() {
        dismiss();
        if (listener != null) {
            listener.onReasonSelected("性别不实");
        }
    }

    @OnClick(R.id.fake_eat)
    void onFakeEatClick() {
        dismiss();
        if (listener != null) {
            listener.onReasonSelected("酒托/饭托/招揽生意");
        }
    }

    @OnClick(R.id.treat_money)
    void onTreatMoneyClick() {
        dismiss();
        if (listener != null) {
            listener.onReasonSelected("骗红包");
        }
    }

    @OnClick(R.id.rude)
    void onRudeClick() {
        dismiss();
        if (listener != null) {
            listener.onReasonSelected("无端辱骂");
        }
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and passing null turns
     * reporting off while the dialog still closes on a tap.
     */
    public void setOnReportSelectedListener(OnReportSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnReportSelectedListener {
        void onReasonSelected(String reason);
    }

    private OnReportSelectedListener listener;
}
