/*
 * Assigns the photo image and info text views into PhotoDetailViewHolder and nulls both on unbind.
 * If either id is missing or has the wrong type, binding fails with the quoted field name.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class PhotoDetailViewHolder$$ViewBinder<T extends PhotoDetailViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.photo, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.photo_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.photo_info, "field 'tvInfo'");
  }

  @Override public void unbind(T target) {
    target.mImage = null;
    target.tvInfo = null;
  }
}
