/*
 * Attaches WelcomeActivity to its views. bind stores the app-name and contact text views and
 * installs debounced click listeners that call onQQClick, onLoginClick and onRegisterClick. unbind
 * clears only the two text-view fields.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_name, "field 'mTvAppName'");
    target.mTvAppName = finder.castView(view, R.id.app_name, "field 'mTvAppName'");
    // The server_qq view is both a field and a click target, so one lookup serves both and its
    // description names the two uses.
    view = finder.findRequiredView(source, R.id.server_qq, "field 'mTvServerQQ' and method 'onQQClick'");
    target.mTvServerQQ = finder.castView(view, R.id.server_qq, "field 'mTvServerQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onQQClick(clickedView);
      }
    });
    // The two buttons have no fields and only receive listeners, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.welcome_login_btn, "method 'onLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.welcome_register_btn, "method 'onRegisterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRegisterClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvAppName = null;
    target.mTvServerQQ = null;
  }
}
