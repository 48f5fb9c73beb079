/*
 * Adds the image view on top of the views bound by the base receive binder, and releases it again
 * on unbind.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageReceiveViewHolder$$ViewBinder<T extends ImageReceiveViewHolder> extends BaseReceiveViewHolder$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds the shared receive-row views first; this class only adds the image.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (SimpleDraweeView) finder.castView(view, R.id.image, "field 'mImage'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mImage = null;
  }
}
