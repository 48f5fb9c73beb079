/*
 * Extends the reload-view binder for NearbyReloadViewHolder: bind runs the parent binding, then
 * binds service_btn to btnService, and unbind clears the parent's fields before nulling
 * btnService.
 */
package com.talribex.swingers.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.viewholder.ReloadViewHolder$$ViewBinder;

public class NearbyFragment$NearbyReloadViewHolder$$ViewBinder<T extends com.talribex.swingers.ui.fragment.NearbyFragment.NearbyReloadViewHolder> extends ReloadViewHolder$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's fields are bound before this subclass adds its own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.service_btn, "field 'btnService'");
    target.btnService = finder.castView(view, R.id.service_btn, "field 'btnService'");
  }

  @Override
   public void unbind(T target) {
    super.unbind(target);

    target.btnService = null;
  }
}
