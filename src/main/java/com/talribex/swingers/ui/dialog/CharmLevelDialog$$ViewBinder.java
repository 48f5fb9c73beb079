/*
 * Looks up the level image view by id, failing if it is absent, and assigns it to the dialog's
 * mSdvLevel field; unbind clears that reference.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class CharmLevelDialog$$ViewBinder<T extends CharmLevelDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sdv_level, "field 'mSdvLevel'");
    target.mSdvLevel = finder.castView(view, R.id.sdv_level, "field 'mSdvLevel'");
  }

  @Override public void unbind(T target) {
    target.mSdvLevel = null;
  }
}
