/*
 * Connects eight views of a TimelineGreetViewHolder to their fields. These are the avatar,
 * nickname, female and male age labels, content, time, source text and a thumbnail image. bind
 * finds each required id under source and casts it to the field type. unbind nulls all eight
 * fields.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TimelineGreetViewHolder$$ViewBinder<T extends TimelineGreetViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar and nickname use the same ids as in ShareUserViewHolder's binder, so both layouts
    // share these ids.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'sdvAvatar'");
    target.sdvAvatar = finder.castView(view, R.id.user_avatar, "field 'sdvAvatar'");
    view = finder.findRequiredView(source, R.id.nickname_tv, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.nickname_tv, "field 'tvNickname'");
    // Both age labels are bound here, even though bindGreet shows only one at a time.
    view = finder.findRequiredView(source, R.id.detail_female, "field 'tvFemale'");
    target.tvFemale = finder.castView(view, R.id.detail_female, "field 'tvFemale'");
    view = finder.findRequiredView(source, R.id.detail_male, "field 'tvMale'");
    target.tvMale = finder.castView(view, R.id.detail_male, "field 'tvMale'");
    view = finder.findRequiredView(source, R.id.greet_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.greet_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.greet_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.greet_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.greet_source, "field 'tvSource'");
    target.tvSource = finder.castView(view, R.id.greet_source, "field 'tvSource'");
    // The thumbnail view must exist in the layout even for greets without a picture; bindGreet
    // hides it in that case.
    view = finder.findRequiredView(source, R.id.greet_image, "field 'sdvImage'");
    target.sdvImage = finder.castView(view, R.id.greet_image, "field 'sdvImage'");
  }

  /**
   * Clears only the field references; the views and their content are untouched.
   */
  @Override public void unbind(T target) {
    target.sdvAvatar = null;
    target.tvNickname = null;
    target.tvFemale = null;
    target.tvMale = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvSource = null;
    target.sdvImage = null;
  }
}
