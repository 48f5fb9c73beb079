/*
 * Connects LoginActivity to its layout. bind fetches the nickname and password fields into the
 * activity and attaches debounced click listeners: the confirm button calls onLoginClick and the
 * forgot-password button calls onFindPasswordClick. unbind nulls just the two fields.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_nickname_edt, "field 'mEdtNickname'");
    // castView casts to the field's declared type, so login_nickname_edt must be a
    // ClearableEditText in the layout.
    target.mEdtNickname = finder.castView(view, R.id.login_nickname_edt, "field 'mEdtNickname'");
    view = finder.findRequiredView(source, R.id.login_password_edt, "field 'mEdtPassword'");
    target.mEdtPassword = finder.castView(view, R.id.login_password_edt, "field 'mEdtPassword'");
    view = finder.findRequiredView(source, R.id.login_confirm_btn, "method 'onLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.login_forget_psw_btn, "method 'onFindPasswordClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFindPasswordClick(clickedView);
      }
    });
  }

  /**
   * The click listeners stay on the views; only the activity's field references are dropped.
   */
  @Override
  public void unbind(T target) {
    target.mEdtNickname = null;
    target.mEdtPassword = null;
  }
}
