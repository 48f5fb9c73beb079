/*
 * Butter Knife binder for LockFakePasswordActivity: bind stores the tip TextView in mTvTip and
 * routes debounced clicks on lock_save to onSaveClick, and unbind clears mTvTip.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

/**
 * T is bounded by the activity so the binder can set its package-visible field and call its
 * handler.
 */
public class LockFakePasswordActivity$$ViewBinder<T extends com.talribex.swingers.ui.activity.setting.LockFakePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tip, "field 'mTvTip'");
    view = finder.findRequiredView(source, R.id.lock_save, "method 'onSaveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvTip = null;
  }
}
