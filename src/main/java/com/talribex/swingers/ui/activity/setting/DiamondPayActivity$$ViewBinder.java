/*
 * Binds DiamondPayActivity's product container (pay_container) and tips TextView (pay_tips) by id.
 * Each view is found in the source and cast to its field's type, and a missing id throws with the
 * quoted field name.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class DiamondPayActivity$$ViewBinder<T extends DiamondPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.pay_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.pay_tips, "field 'mTvTips'");
    target.mTvTips = finder.castView(view, R.id.pay_tips, "field 'mTvTips'");
  }

  /**
   * Only the two field references are cleared; views already added to the container stay in it.
   */
  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mTvTips = null;
  }
}
