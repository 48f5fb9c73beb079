/*
 * Connects SearchMainActivity's three search buttons to its click handlers. For each id,
 * findRequiredView looks the view up in source, and a DebouncingOnClickListener forwards a click
 * to the matching method on target. unbind does nothing, because no view references are stored on
 * target.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class SearchMainActivity$$ViewBinder<T extends SearchMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails when the view is absent, and the description string
    // names the handler in that failure.
    view = finder.findRequiredView(source, R.id.search_by_account, "method 'onFindByAccountClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFindByAccountClick();
      }
    });
    view = finder.findRequiredView(source, R.id.search_by_condition, "method 'onFindByConditionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFindByConditionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.search_by_third_platform, "method 'onFindThirdPlatformClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFindThirdPlatformClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
