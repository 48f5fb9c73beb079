/*
 * Looks up the reload prompt's icon, title and text views, stores them into ReloadViewHolder's
 * public fields, and clears them on unbind.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class ReloadViewHolder$$ViewBinder<T extends ReloadViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required. A missing id, or a view that cannot be cast to the field's type,
    // fails binding with the quoted field name.
    view = finder.findRequiredView(source, R.id.reload_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.reload_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.reload_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.reload_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.reload_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.reload_text, "field 'tvText'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.tvTitle = null;
    target.tvText = null;
  }
}
