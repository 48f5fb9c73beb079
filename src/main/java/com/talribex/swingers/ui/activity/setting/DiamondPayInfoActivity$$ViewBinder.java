/*
 * Binds DiamondPayInfoActivity's privilege container and buy button. It also wires clicks: buy_btn
 * calls onBuyClick and all_privilege calls onAllPrivilegeClick, each through ButterKnife's
 * debouncing click listener. All three ids are required in the source.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class DiamondPayInfoActivity$$ViewBinder<T extends DiamondPayInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.privilege_container, "field 'mPrivilegeContainer'");
    target.mPrivilegeContainer = finder.castView(view, R.id.privilege_container, "field 'mPrivilegeContainer'");
    view = finder.findRequiredView(source, R.id.buy_btn, "field 'mBtnBuy' and method 'onBuyClick'");
    target.mBtnBuy = finder.castView(view, R.id.buy_btn, "field 'mBtnBuy'");
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onBuyClick();
      }
    });
    // all_privilege has no field; only its click listener is set.
    view = finder.findRequiredView(source, R.id.all_privilege, "method 'onAllPrivilegeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onAllPrivilegeClick();
      }
    });
  }

  /**
   * Only the two fields are cleared; both click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.mPrivilegeContainer = null;
    target.mBtnBuy = null;
  }
}
