/*
 * Wires the lock-setting screen's views to LockPasswordSettingActivity. bind looks up each
 * required view in the source, stores the lock-time and tip text views on the target, and hooks
 * taps on lock_time and lock_save to their handlers through debouncing listeners. unbind clears
 * the two stored view fields.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class LockPasswordSettingActivity$$ViewBinder<T extends LockPasswordSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lock_time, "field 'mTvLock' and method 'onLockTimeClick'");
    target.mTvLock = finder.castView(view, R.id.lock_time, "field 'mTvLock'");
    // The lock_time view found above serves both as the mTvLock field and as the click source, so
    // one lookup covers both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockTimeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tip, "field 'mTvTip'");
    // lock_save only gets a listener and no field keeps it, so unbind has nothing to clear for it.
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
    target.mTvLock = null;
    target.mTvTip = null;
  }
}
