/*
 * Resolves the avatar, nickname, two age badges, profile text and registration-time views of a
 * registered-user row into RegisterUserItemViewHolder, and nulls all six on unbind.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class RegisterUserItemViewHolder$$ViewBinder<T extends RegisterUserItemViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is required and cast to the field's declared type. A missing or mismatched view
    // throws with the quoted field name, so the layout must keep all six ids.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'sdvAvatar'");
    target.sdvAvatar = finder.castView(view, R.id.user_avatar, "field 'sdvAvatar'");
    view = finder.findRequiredView(source, R.id.nickname_tv, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.nickname_tv, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.detail_female, "field 'tvFemale'");
    target.tvFemale = finder.castView(view, R.id.detail_female, "field 'tvFemale'");
    view = finder.findRequiredView(source, R.id.detail_male, "field 'tvMale'");
    target.tvMale = finder.castView(view, R.id.detail_male, "field 'tvMale'");
    view = finder.findRequiredView(source, R.id.text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.time, "field 'tvTime'");
  }

  /**
   * After this the holder keeps no references to the row's views.
   */
  @Override public void unbind(T target) {
    target.sdvAvatar = null;
    target.tvNickname = null;
    target.tvFemale = null;
    target.tvMale = null;
    target.tvText = null;
    target.tvTime = null;
  }
}
