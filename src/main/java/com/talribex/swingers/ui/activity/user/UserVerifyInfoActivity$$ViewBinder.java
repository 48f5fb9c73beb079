/*
 * Binds UserVerifyInfoActivity by looking up the privilege container as a typed field and
 * attaching debouncing click listeners from the verify and all-privilege views to their handlers.
 * unbind clears the single field.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class UserVerifyInfoActivity$$ViewBinder<T extends UserVerifyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.privilege_container, "field 'mPrivilegeContainer'");
    target.mPrivilegeContainer = finder.castView(view, R.id.privilege_container, "field 'mPrivilegeContainer'");
    // This view and the next get only click handlers and no fields, so unbind has nothing else to
    // clear.
    view = finder.findRequiredView(source, R.id.verify_btn, "method 'onVerifyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVerifyClick();
      }
    });
    view = finder.findRequiredView(source, R.id.all_privilege, "method 'onAllPrivilegeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAllPrivilegeClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPrivilegeContainer = null;
  }
}
