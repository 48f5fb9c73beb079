/*
 * Binds an EmptyOptionViewHolder to its views. The option button, the logo image and the message
 * text are each looked up by id as required views and cast into their fields. unbind sets all
 * three back to null.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class EmptyOptionViewHolder$$ViewBinder<T extends com.talribex.swingers.ui.viewholder.EmptyOptionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when this id is missing from the layout.
    view = finder.findRequiredView(source, R.id.empty_option, "field 'mBtnOption'");
    target.mBtnOption = finder.castView(view, R.id.empty_option, "field 'mBtnOption'");
    view = finder.findRequiredView(source, R.id.empty_logo, "field 'mIvIcon'");
    target.mIvIcon = finder.castView(view, R.id.empty_logo, "field 'mIvIcon'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mTvText'");
    target.mTvText = finder.castView(view, R.id.empty_text, "field 'mTvText'");
  }

  @Override public void unbind(T target) {
    target.mBtnOption = null;
    target.mIvIcon = null;
    target.mTvText = null;
  }
}
