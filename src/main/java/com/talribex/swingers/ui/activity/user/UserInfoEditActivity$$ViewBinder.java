/*
 * Wires the fifteen profile-edit views of UserInfoEditActivity to its fields and click handlers.
 * bind looks up each required view by id in source, casts it into the matching activity field, and
 * attaches a click listener that calls the matching handler on the activity. unbind clears the
 * same fields afterwards but leaves the listeners on the views. bind needs the layout to already
 * exist in source, because every lookup is required.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The type parameter lets the same binder serve any subclass of the activity, because it only
 * writes fields and calls methods that the activity declares.
 */
public class UserInfoEditActivity$$ViewBinder<T extends UserInfoEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One view variable is reused for every lookup. Each listener captures target, not view, so
    // reassigning view later does not change the listeners already set.
    View view;
    // findRequiredView fails with the quoted description when the id is missing from source. A
    // layout without user_avatar therefore stops binding here, instead of leaving mAvatar null.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'mAvatar' and method 'onAvatarClick'");
    target.mAvatar = finder.castView(view, R.id.user_avatar, "field 'mAvatar'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending.
    // A quick double tap therefore opens the avatar dialog once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    // The same lookup, cast and listener pattern repeats for every remaining view. In each block
    // the id, the field and the handler must match the activity's @Bind and @OnClick declarations,
    // or the wrong view or method is wired.
    view = finder.findRequiredView(source, R.id.user_gender, "field 'mTvGender' and method 'onGenderClick'");
    target.mTvGender = finder.castView(view, R.id.user_gender, "field 'mTvGender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGenderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_sex_orientation, "field 'mTvSexOrientation' and method 'onSexOrientationClick'");
    target.mTvSexOrientation = finder.castView(view, R.id.user_sex_orientation, "field 'mTvSexOrientation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSexOrientationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_nickname_tv, "field 'mTvNickname' and method 'onNicknameClick'");
    target.mTvNickname = finder.castView(view, R.id.user_nickname_tv, "field 'mTvNickname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNicknameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_age_tv, "field 'mTvAge' and method 'onAgeClick'");
    target.mTvAge = finder.castView(view, R.id.user_age_tv, "field 'mTvAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_height, "field 'mTvHeight' and method 'onHeightClick'");
    target.mTvHeight = finder.castView(view, R.id.user_height, "field 'mTvHeight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeightClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_weight, "field 'mTvWeight' and method 'onWeightClick'");
    target.mTvWeight = finder.castView(view, R.id.user_weight, "field 'mTvWeight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeightClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_location, "field 'mTvLocation' and method 'onLocationClick'");
    target.mTvLocation = finder.castView(view, R.id.user_location, "field 'mTvLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_hometown, "field 'mTvHometown' and method 'onHometownClick'");
    target.mTvHometown = finder.castView(view, R.id.user_hometown, "field 'mTvHometown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHometownClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_work, "field 'mTvWork' and method 'onWorkClick'");
    target.mTvWork = finder.castView(view, R.id.user_work, "field 'mTvWork'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWorkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_education, "field 'mTvEducation' and method 'onEducationClick'");
    target.mTvEducation = finder.castView(view, R.id.user_education, "field 'mTvEducation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEducationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_smoke, "field 'mTvSmoke' and method 'onSmokeClick'");
    target.mTvSmoke = finder.castView(view, R.id.user_smoke, "field 'mTvSmoke'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmokeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_language_tv, "field 'mTvLanguage' and method 'onLanguageClick'");
    target.mTvLanguage = finder.castView(view, R.id.user_language_tv, "field 'mTvLanguage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLanguageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_wechat, "field 'mTvWechat' and method 'onWechatClick'");
    target.mTvWechat = finder.castView(view, R.id.user_wechat, "field 'mTvWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_qq, "field 'mTvQQ' and method 'onQQClick'");
    target.mTvQQ = finder.castView(view, R.id.user_qq, "field 'mTvQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQQClick();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the activity stops holding the views after teardown.
   * The click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mAvatar = null;
    target.mTvGender = null;
    target.mTvSexOrientation = null;
    target.mTvNickname = null;
    target.mTvAge = null;
    target.mTvHeight = null;
    target.mTvWeight = null;
    target.mTvLocation = null;
    target.mTvHometown = null;
    target.mTvWork = null;
    target.mTvEducation = null;
    target.mTvSmoke = null;
    target.mTvLanguage = null;
    target.mTvWechat = null;
    target.mTvQQ = null;
  }
}
