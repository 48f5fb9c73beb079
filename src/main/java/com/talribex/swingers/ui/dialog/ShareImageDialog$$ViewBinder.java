/*
 * Connects ShareImageDialog to its layout. bind() fills the avatar, nickname and image fields and
 * sends taps on the cancel and confirm views to onCancelClick and onConfirmClick. unbind() nulls
 * the three fields but leaves the click listeners in place.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class ShareImageDialog$$ViewBinder<T extends ShareImageDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.user_avatar, "field 'mAvatar'");
    // castView casts the found view to the field's declared type. If the layout holds a view of
    // another type, this fails with the quoted field name in the message.
    target.mAvatar = finder.castView(view, R.id.user_avatar, "field 'mAvatar'");
    view = (View) finder.findRequiredView(source, R.id.nickname_tv, "field 'mTvNickname'");
    target.mTvNickname = finder.castView(view, R.id.nickname_tv, "field 'mTvNickname'");
    view = (View) finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = (View) finder.findRequiredView(source, R.id.dlg_md_cancel_tv, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.dlg_md_confirm_tv, "method 'onConfirmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.mTvNickname = null;
    target.mImage = null;
  }
}
