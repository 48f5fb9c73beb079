/*
 * Wires the find-password screen's views to a FindPasswordActivity: bind looks up the email field
 * and confirm button in source, stores the field and routes debounced confirm clicks to
 * onFindConfirmClick, and unbind clears the field again.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class FindPasswordActivity$$ViewBinder<T extends FindPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.find_psw_email_edt, "field 'mEdtEmail'");
    target.mEdtEmail = finder.castView(view, R.id.find_psw_email_edt, "field 'mEdtEmail'");
    // findRequiredView fails with the given description if the layout lacks this id, so the layout
    // and these ids must stay in step.
    view = finder.findRequiredView(source, R.id.find_pws_confirm_btn, "method 'onFindConfirmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFindConfirmClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mEdtEmail = null;
  }
}
