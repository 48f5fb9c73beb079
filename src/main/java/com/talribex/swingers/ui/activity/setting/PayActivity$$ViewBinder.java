/*
 * Connects a PayActivity to its inflated layout. bind looks up each required view by id, casts it
 * to the field's type and stores it on the target. It also attaches click listeners that call
 * onSubmitClick for the submit button and onQuitClick for the quit control. Each lookup carries a
 * description naming the field or method, so a missing id is reported against it. unbind clears
 * the stored view fields but leaves the click listeners on the views. bind has to run on an
 * inflated layout before the activity reads any of these fields.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.mQRCode = (SimpleDraweeView)finder.castView((View)finder.findRequiredView(source, R.id.pay_qr_code, "field 'mQRCode'"), R.id.pay_qr_code, "field 'mQRCode'");
        target.mScrollView = (ScrollView)finder.castView((View)finder.findRequiredView(source, R.id.pay_scroll_view, "field 'mScrollView'"), R.id.pay_scroll_view, "field 'mScrollView'");
        target.mTvScanTip = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.scan_tip, "field 'mTvScanTip'"), R.id.scan_tip, "field 'mTvScanTip'");
        target.mTvFinishTip = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.finish_tip, "field 'mTvFinishTip'"), R.id.finish_tip, "field 'mTvFinishTip'");
        target.mTvProductDesc = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.product_desc, "field 'mTvProductDesc'"), R.id.product_desc, "field 'mTvProductDesc'");
        target.mTvProductPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.product_price, "field 'mTvProductPrice'"), R.id.product_price, "field 'mTvProductPrice'");
        // One lookup serves the submit button's field and its click handler, so the description
        // names both uses.
        view = (View)finder.findRequiredView(source, R.id.pay_submit, "field 'mBtnSubmit' and method 'onSubmitClick'");
        target.mBtnSubmit = (Button)finder.castView(view, R.id.pay_submit, "field 'mBtnSubmit'");
        // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is
        // still being handled, so rapid taps do not run onSubmitClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSubmitClick();
            }
        });
        target.mLayoutPayControl = (View)finder.findRequiredView(source, R.id.pay_control, "field 'mLayoutPayControl'");
        // The quit control is bound only to a method, so no field holds it and unbind has nothing
        // to clear for it.
        view = (View)finder.findRequiredView(source, R.id.pay_quit, "method 'onQuitClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onQuitClick();
            }
        });
    }

    /**
     * Only the eight view fields are cleared; the listeners set in bind stay attached to their
     * views.
     */
    public void unbind(T target) {
        target.mQRCode = null;
        target.mScrollView = null;
        target.mTvScanTip = null;
        target.mTvFinishTip = null;
        target.mTvProductDesc = null;
        target.mTvProductPrice = null;
        target.mBtnSubmit = null;
        target.mLayoutPayControl = null;
    }
}
