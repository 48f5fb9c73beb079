/*
 * Binds a FaceBarViewHolder to the face panel and its two toggle icons. The face and keyboard
 * icons each get a debouncing click listener that calls onFaceClick or onKeyboardClick. unbind
 * clears the three view fields but leaves the listeners on the views.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class FaceBarViewHolder$$ViewBinder<T extends FaceBarViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous click listeners capture it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.face_view, "field 'mFaceView'");
    target.mFaceView = finder.castView(view, R.id.face_view, "field 'mFaceView'");
    // The description names both the field and the method, because this one view feeds both.
    view = finder.findRequiredView(source, R.id.face, "field 'mIvFace' and method 'onFaceClick'");
    target.mIvFace = finder.castView(view, R.id.face, "field 'mIvFace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFaceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard, "field 'mIvKeyboard' and method 'onKeyboardClick'");
    target.mIvKeyboard = finder.castView(view, R.id.keyboard, "field 'mIvKeyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyboardClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mFaceView = null;
    target.mIvFace = null;
    target.mIvKeyboard = null;
  }
}
