/*
 * Connects SettingActivity's cache-size label and seven clickable rows to the activity. bind looks
 * up each id, failing if one is missing, and casts the label to TextView. It gives each row a
 * debounced listener that calls the matching on...Click method. unbind releases only the label
 * field.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = finder.castView(view, R.id.cache_size, "field 'mTvCacheSize'");
    // Click-only rows are not stored on the activity, which is why unbind has a single field to
    // clear. Each DebouncingOnClickListener filters rapid repeated clicks on its row.
    view = finder.findRequiredView(source, R.id.account_safe, "method 'onAccountSafeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAccountSafeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.push_setting, "method 'onPushSettingClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPushSettingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.help_info, "method 'onHelpClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    view = finder.findRequiredView(source, R.id.about, "method 'onAboutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.destroy_account, "method 'onDestroyAccountClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDestroyAccountClick();
      }
    });
    view = finder.findRequiredView(source, R.id.logout, "method 'onLogoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    // The clear-cache row calls straight into the activity handler, which starts clearing with no
    // confirmation dialog.
    view = finder.findRequiredView(source, R.id.clean_cache, "method 'onCleanCacheClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCleanCacheClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvCacheSize = null;
  }
}
