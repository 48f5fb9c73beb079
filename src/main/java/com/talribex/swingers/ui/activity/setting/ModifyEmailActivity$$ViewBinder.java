/*
 * Binds ModifyEmailActivity's password and email edit texts from the source by ID in bind, with
 * findRequiredView failing if either is absent, and nulls both fields in unbind; no click handlers
 * are set.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class ModifyEmailActivity$$ViewBinder<T extends ModifyEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password, "field 'mEdtPassword'");
    target.mEdtPassword = finder.castView(view, R.id.password, "field 'mEdtPassword'");
    view = finder.findRequiredView(source, R.id.email, "field 'mEdtEmail'");
    target.mEdtEmail = finder.castView(view, R.id.email, "field 'mEdtEmail'");
  }

  @Override
  public void unbind(T target) {
    target.mEdtPassword = null;
    target.mEdtEmail = null;
  }
}
