/*
 * Finds the title and detail text views of a privilege row, assigns them into PrivilegeViewHolder,
 * and clears both on unbind.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class PrivilegeViewHolder$$ViewBinder<T extends PrivilegeViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids are required. A missing view, or one that cannot be cast to TextView, stops binding
    // with an error naming the quoted field.
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.detail, "field 'tvDetail'");
    target.tvDetail = finder.castView(view, R.id.detail, "field 'tvDetail'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvDetail = null;
  }
}
