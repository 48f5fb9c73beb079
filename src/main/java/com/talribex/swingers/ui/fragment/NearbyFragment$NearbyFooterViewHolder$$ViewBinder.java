/*
 * Connects a NearbyFooterViewHolder to its footer view. bind stores the fill-info and empty-option
 * layouts as plain Views and sends debounced fill_info_btn clicks to onFillInfoClick; unbind
 * clears the two fields.
 */
package com.talribex.swingers.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class NearbyFragment$NearbyFooterViewHolder$$ViewBinder<T extends com.talribex.swingers.ui.fragment.NearbyFragment.NearbyFooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fill_info_layout, "field 'fillInfoLayout'");
    target.fillInfoLayout = view;
    view = finder.findRequiredView(source, R.id.empty_option_layout, "field 'emptyNearbyLayout'");
    target.emptyNearbyLayout = view;
    // This button has no field of its own; it is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.fill_info_btn, "method 'onFillInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFillInfoClick();
      }
    });
  }

  @Override
   public void unbind(T target) {
    target.fillInfoLayout = null;
    target.emptyNearbyLayout = null;
  }
}
