/*
 * Report dialog with five options. Each one dismisses the dialog and then passes its own fixed
 * cause string to the ReportListener given through setListener. The layout comes from
 * dialog_report_timeline, and the click handlers are wired by this class's ViewBinder.
 */
package com.talribex.swingers.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.talribex.swingers.R;

public class TimelineReportDialog  extends BaseDialog2 {

    private ReportListener listener;

    public static TimelineReportDialog newInstance() {
        TimelineReportDialog dialog = new TimelineReportDialog();
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_timeline, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BaseDialog2.onStart applies the same setting later in the lifecycle.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @OnClick(R.id.stole)
    void onStoleClick() {
        // dismiss() runs first in every handler, even when no listener is set; with no listener a click
        // reports nothing.
        dismiss();
        if (listener != null) {
            // Each handler passes its own fixed string exactly as written; nothing else maps a
            // view id to a cause.
            listener.report("盗图");
        }
    }

    @OnClick(R.id.ad)
    void onAdClick() {
        dismiss();
        if (listener != null) {
            listener.report("广告");
        }
    }

    @OnClick(R.id.body)
    void onBodySeeClick() {
        dismiss();
        if (listener != null) {
            listener.report("露点");
        }
    }

    @OnClick(R.id.religion)
    void onReligion() {
        dismiss();
        if (listener != null) {
            listener.report("涉及宗教/政治");
        }
    }

    @OnClick(R.id.fake)
    void onFakeClick() {
        dismiss();
        if (listener != null) {
            listener.report("造谣");
        }
    }

    /**
     * The listener is held only in a plain field, which a recreated fragment starts without, so
     * clicks then report nothing.
     */
    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the chosen cause string.
     */
    public interface ReportListener {
        void report(String cause);
    }
}
