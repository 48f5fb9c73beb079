/*
 * Connects the avatar image and the nickname text of a ShareUserViewHolder to their fields. bind
 * looks up both required ids under source and casts them. unbind nulls both fields.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ShareUserViewHolder$$ViewBinder<T extends ShareUserViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in any error that findRequiredView or castView
    // raises.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.user_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.nickname_tv, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.nickname_tv, "field 'tvNickname'");
  }

  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.tvNickname = null;
  }
}
