/*
 * Connects NearbyFragment's layout to its fields and click handlers. bind looks up each required
 * view by id in the source, casts the two TextViews, stores the publish layout as a plain View,
 * and attaches debouncing click listeners that call onSearchClick, onFilterClick and
 * onPublishActClick. unbind clears only the three fields; the listeners stay attached to their
 * views.
 */
package com.talribex.swingers.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class NearbyFragment$$ViewBinder<T extends com.talribex.swingers.ui.fragment.NearbyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into findRequiredView's error, so a layout without toolbar_title
    // fails here instead of leaving mTvTitle null.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.toolbar_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.publish_act_tv, "field 'mTvPublish'");
    target.mTvPublish = finder.castView(view, R.id.publish_act_tv, "field 'mTvPublish'");
    view = finder.findRequiredView(source, R.id.publish_act_layout, "field 'mPublishActLayout'");
    target.mPublishActLayout = view;
    view = finder.findRequiredView(source, R.id.search, "method 'onSearchClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filter, "method 'onFilterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.publish_act_iv, "method 'onPublishActClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishActClick();
      }
    });
  }

  @Override
   public void unbind(T target) {
    // Once these are null, the fragment's null checks on mPublishActLayout skip the publish
    // layout.
    target.mTvTitle = null;
    target.mTvPublish = null;
    target.mPublishActLayout = null;
  }
}
