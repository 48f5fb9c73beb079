/*
 * Binds the three views of one photo list row into a PhotoManageActivity.PhotoManageViewHolder:
 * bind looks up each id with findRequiredView and casts it to the field's type, and unbind nulls
 * the same fields so the holder keeps no view references.
 */
package com.talribex.swingers.ui.activity.user.photo;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoManageActivity$PhotoManageViewHolder$$ViewBinder<T extends PhotoManageActivity.PhotoManageViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each id names the target field, so the finder's error for a missing or
   * wrongly typed view says which field failed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'sdvPhoto'");
    target.sdvPhoto = (SimpleDraweeView) finder.castView(view, R.id.photo, "field 'sdvPhoto'");
    view = finder.findRequiredView(source, R.id.photo_status, "field 'tvStatus'");
    target.tvStatus = (TextView) finder.castView(view, R.id.photo_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.photo_time, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.photo_time, "field 'tvTime'");
  }

  @Override public void unbind(T target) {
    target.sdvPhoto = null;
    target.tvStatus = null;
    target.tvTime = null;
  }
}
