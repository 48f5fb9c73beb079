/*
 * Connects a BaseUserAvatarViewHolder to its layout. bind looks up the required avatar view and
 * casts it into mAvatar. unbind clears that field so the holder no longer holds the view.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class BaseUserAvatarViewHolder$$ViewBinder<T extends com.talribex.swingers.ui.viewholder.BaseUserAvatarViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.user_avatar, "field 'mAvatar'");
  }

  @Override public void unbind(T target) {
    target.mAvatar = null;
  }
}
