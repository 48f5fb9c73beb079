/*
 * Wires DiscoverFragment's two buttons with ButterKnife: the roam view calls onRoamClick() and the
 * post-timeline view calls onPostTimelineClick() with the clicked view, so the popup can anchor to
 * it. Both views are required, and DebouncingOnClickListener filters rapid repeat clicks.
 */
package com.talribex.swingers.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class DiscoverFragment$$ViewBinder<T extends DiscoverFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.roam, "method 'onRoamClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onRoamClick();
          }
        });
    view = finder.findRequiredView(source, R.id.post_timeline, "method 'onPostTimelineClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onPostTimelineClick(p0);
          }
        });
  }

  /**
   * Nothing is cleared here because bind() stores no fields on the target; the listeners stay on
   * their views.
   */
  @Override
  public void unbind(T target) {
  }
}
