/*
 * Binds the image screen's layout views to the activity's fields and clears them again. bind looks
 * up each view by id and casts it to the field's type where that type is narrower than View;
 * unbind nulls the same seven fields.
 */
package com.talribex.swingers.ui.activity.photo;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class ZoomableImageActivity$$ViewBinder<T extends com.talribex.swingers.ui.activity.photo.ZoomableImageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids fails right here with an error
   * naming the field, instead of leaving a null field for later code to trip on.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zoomable_image, "field 'mZoomableDraweeView'");
    target.mZoomableDraweeView = finder.castView(view, R.id.zoomable_image, "field 'mZoomableDraweeView'");
    view = finder.findRequiredView(source, R.id.gif_image, "field 'mGifView'");
    target.mGifView = finder.castView(view, R.id.gif_image, "field 'mGifView'");
    view = finder.findRequiredView(source, R.id.toolbar_layout, "field 'mTitleLayout'");
    // The title and watermark fields are declared as plain View, so the found view is assigned
    // without a cast.
    target.mTitleLayout = view;
    view = finder.findRequiredView(source, R.id.watermark_layout, "field 'mWatermarkLayout'");
    target.mWatermarkLayout = view;
    view = finder.findRequiredView(source, R.id.browser, "field 'mTvBrowser'");
    target.mTvBrowser = finder.castView(view, R.id.browser, "field 'mTvBrowser'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.time, "field 'mTvTime'");
    // The progress bar is found by the platform id android.R.id.progress, not an app id.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, android.R.id.progress, "field 'mProgressBar'");
  }

  /**
   * Only the field references are dropped; the views themselves stay in their hierarchy.
   */
  @Override public void unbind(T target) {
    target.mZoomableDraweeView = null;
    target.mGifView = null;
    target.mTitleLayout = null;
    target.mWatermarkLayout = null;
    target.mTvBrowser = null;
    target.mTvTime = null;
    target.mProgressBar = null;
  }
}
