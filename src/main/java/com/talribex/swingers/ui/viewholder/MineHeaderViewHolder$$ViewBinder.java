/*
 * Looks up the four views of the profile header (avatar, nickname, female and male age badges) by
 * resource id and stores them into MineHeaderViewHolder's package-visible fields. unbind clears
 * all four again.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class MineHeaderViewHolder$$ViewBinder<T extends MineHeaderViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. If a view with that id is missing, or castView cannot convert it to
    // the field's type, ButterKnife fails with an error naming the quoted field. Binding stops
    // there, so any field after the failing one is left unset.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.user_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.nickname_tv, "field 'mTvNickname'");
    target.mTvNickname = finder.castView(view, R.id.nickname_tv, "field 'mTvNickname'");
    view = finder.findRequiredView(source, R.id.detail_female, "field 'tvFemale'");
    target.tvFemale = finder.castView(view, R.id.detail_female, "field 'tvFemale'");
    view = finder.findRequiredView(source, R.id.detail_male, "field 'tvMale'");
    target.tvMale = finder.castView(view, R.id.detail_male, "field 'tvMale'");
  }

  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.mTvNickname = null;
    target.tvFemale = null;
    target.tvMale = null;
  }
}
