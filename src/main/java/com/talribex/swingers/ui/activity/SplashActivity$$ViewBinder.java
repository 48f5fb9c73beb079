/*
 * Binds the splash layout's app_name view to SplashActivity.mTvAppName as a required view, and
 * unbind clears that field again.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_name, "field 'mTvAppName'");
    target.mTvAppName = finder.castView(view, R.id.app_name, "field 'mTvAppName'");
  }

  @Override public void unbind(T target) {
    target.mTvAppName = null;
  }
}
