/*
 * Connects UserVerifyActivity's views to its fields and click handlers. bind looks up each view by
 * id from source and casts the typed ones. It installs debouncing click listeners that call back
 * into the target activity. unbind later clears the same fields.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class UserVerifyActivity$$ViewBinder<T extends UserVerifyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing any of these ids fails during
   * binding instead of leaving a null field. The quoted text names the field or method for that
   * failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The five state layouts stay plain Views, so no cast is needed; the activity shows one of
    // them at a time and hides the rest.
    view = finder.findRequiredView(source, R.id.verify_start, "field 'mVerifyStartLayout'");
    target.mVerifyStartLayout = view;
    view = finder.findRequiredView(source, R.id.verify_review, "field 'mVerifyReviewLayout'");
    target.mVerifyReviewLayout = view;
    view = finder.findRequiredView(source, R.id.verify_success, "field 'mVerifySuccessLayout'");
    target.mVerifySuccessLayout = view;
    view = finder.findRequiredView(source, R.id.verify_failed, "field 'mVerifyFailedLayout'");
    target.mVerifyFailedLayout = view;
    view = finder.findRequiredView(source, R.id.verify_waiting_partner, "field 'mVerifyWaitingLayout'");
    target.mVerifyWaitingLayout = view;
    // The gender text view is both a field and a click target, so this one lookup feeds the cast
    // and the listener.
    view = finder.findRequiredView(source, R.id.user_gender, "field 'mTvGender' and method 'onGenderClick'");
    target.mTvGender = finder.castView(view, R.id.user_gender, "field 'mTvGender'");
    // DebouncingOnClickListener routes the click through doClick, which forwards to the activity's
    // gender handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGenderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = finder.castView(view, R.id.user_photo, "field 'mUserPhoto'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mBtnSubmit' and method 'onSubmitClick'");
    target.mBtnSubmit = finder.castView(view, R.id.submit_btn, "field 'mBtnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_expire_date, "field 'mTvVerifyExpireDate'");
    target.mTvVerifyExpireDate = finder.castView(view, R.id.verify_expire_date, "field 'mTvVerifyExpireDate'");
    // The photo container is only a click target and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.photo_container, "method 'onPhotoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_failed_again, "method 'onFailedVerifyAgainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFailedVerifyAgainClick();
      }
    });
    // This id and the next both route to onSuccessVerifyAgainClick, matching the two ids in the
    // activity's OnClick annotation.
    view = finder.findRequiredView(source, R.id.verify_failed_again_2, "method 'onSuccessVerifyAgainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSuccessVerifyAgainClick();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_failed_again_3, "method 'onSuccessVerifyAgainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSuccessVerifyAgainClick();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_waiting_again, "method 'onWaitingVerifyAgainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWaitingVerifyAgainClick();
      }
    });
  }

  /**
   * Nulls every bound field so the activity keeps no view references after unbinding. Click
   * listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mVerifyStartLayout = null;
    target.mVerifyReviewLayout = null;
    target.mVerifySuccessLayout = null;
    target.mVerifyFailedLayout = null;
    target.mVerifyWaitingLayout = null;
    target.mTvGender = null;
    target.mUserPhoto = null;
    target.mBtnSubmit = null;
    target.mTvVerifyExpireDate = null;
  }
}
