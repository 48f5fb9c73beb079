/*
 * Fills the four TextView fields of a payment row holder by looking up required views by id in the
 * row layout and casting them; unbind nulls the same four fields. Each lookup carries the field
 * name, so a missing id is reported against that field.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class PayOrderActivity$PaymentItemViewHolder$$ViewBinder<T extends PayOrderActivity.PaymentItemViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tvName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.order_name, "field 'tvName'"), R.id.order_name, "field 'tvName'");
        target.tvTime = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.order_time, "field 'tvTime'"), R.id.order_time, "field 'tvTime'");
        target.tvStatus = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.order_status, "field 'tvStatus'"), R.id.order_status, "field 'tvStatus'");
        target.tvDesc = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.order_desc, "field 'tvDesc'"), R.id.order_desc, "field 'tvDesc'");
    }

    public void unbind(T target) {
        target.tvName = null;
        target.tvTime = null;
        target.tvStatus = null;
        target.tvDesc = null;
    }
}
