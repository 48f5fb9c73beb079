/*
 * Connects PhotoUploadDialogFragment to its layout by finding the zoomable image, GIF view, title
 * menu and toolbar by id and storing them in the fragment's fields. The title menu view is both
 * stored and given a debounced click listener that calls onUploadClick. Each lookup is required,
 * so a missing id fails during bind. unbind nulls the four fields but leaves the click listener on
 * the view.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class PhotoUploadDialogFragment$$ViewBinder<T extends PhotoUploadDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zoomable_image, "field 'mZoomableDraweeView'");
    target.mZoomableDraweeView = finder.castView(view, R.id.zoomable_image, "field 'mZoomableDraweeView'");
    view = finder.findRequiredView(source, R.id.gif_image, "field 'mGifView'");
    target.mGifView = finder.castView(view, R.id.gif_image, "field 'mGifView'");
    view = finder.findRequiredView(source, R.id.title_menu, "field 'mTitleMenu' and method 'onUploadClick'");
    target.mTitleMenu = finder.castView(view, R.id.title_menu, "field 'mTitleMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUploadClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mZoomableDraweeView = null;
    target.mGifView = null;
    target.mTitleMenu = null;
    target.mToolbar = null;
  }
}
