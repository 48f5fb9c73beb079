/*
 * Binds RegisterActivity to its layout. bind stores the password, email and policy views in the
 * activity's fields and hooks the confirm button to onRegisterClick through a debounced listener.
 * unbind sets the three fields back to null.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If any id is missing from the layout, findRequiredView fails with the quoted description
    // instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.register_password_edt, "field 'mEdtPassword'");
    target.mEdtPassword = finder.castView(view, R.id.register_password_edt, "field 'mEdtPassword'");
    view = finder.findRequiredView(source, R.id.register_email_edt, "field 'mEdtEmail'");
    target.mEdtEmail = finder.castView(view, R.id.register_email_edt, "field 'mEdtEmail'");
    view = finder.findRequiredView(source, R.id.policy, "field 'mTvPolicy'");
    target.mTvPolicy = finder.castView(view, R.id.policy, "field 'mTvPolicy'");
    view = finder.findRequiredView(source, R.id.register_confirm_btn, "method 'onRegisterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRegisterClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mEdtPassword = null;
    target.mEdtEmail = null;
    target.mTvPolicy = null;
  }
}
