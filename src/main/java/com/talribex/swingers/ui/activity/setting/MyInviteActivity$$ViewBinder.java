/*
 * Binds MyInviteActivity's info and invite-URL text views by ID and routes taps on the copy view
 * to onCopyClick through a debouncing listener; unbind nulls the two text view fields.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class MyInviteActivity$$ViewBinder<T extends MyInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info, "field 'mTvInfo'");
    target.mTvInfo = finder.castView(view, R.id.info, "field 'mTvInfo'");
    view = finder.findRequiredView(source, R.id.invite_url, "field 'mTvUrl'");
    target.mTvUrl = finder.castView(view, R.id.invite_url, "field 'mTvUrl'");
    // The copy view is looked up only to attach its listener; no field keeps it, so unbind leaves
    // it alone.
    view = finder.findRequiredView(source, R.id.copy, "method 'onCopyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvInfo = null;
    target.mTvUrl = null;
  }
}
