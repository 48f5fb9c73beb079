/*
 * Binds the name and price TextViews of one DiamondPayActivity.PayItemViewHolder row, pay_text and
 * pay_price, by id. Both ids are required, so a row layout lacking either throws with the quoted
 * field name.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class DiamondPayActivity$PayItemViewHolder$$ViewBinder<T extends DiamondPayActivity.PayItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.pay_text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.pay_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.pay_price, "field 'tvPrice'");
  }

  /**
   * Clears both field references; the row's click listener is not touched.
   */
  @Override public void unbind(T target) {
    target.tvText = null;
    target.tvPrice = null;
  }
}
