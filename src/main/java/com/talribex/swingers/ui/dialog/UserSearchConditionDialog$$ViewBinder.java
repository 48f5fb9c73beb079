/*
 * Binds the views of UserSearchConditionDialog. The location and age texts are stored as fields
 * and also get click listeners. The three match-type checkboxes are stored as fields only, and the
 * cancel and confirm buttons get click listeners only. Every listener is debouncing and calls the
 * target's handler. unbind nulls exactly the five fields that bind sets.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class UserSearchConditionDialog$$ViewBinder<T extends UserSearchConditionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_text, "field 'mTvLocate' and method 'onLocateClick'");
    // castView casts the found view to the field's type and names the field in its error if the
    // view has a different type.
    target.mTvLocate = finder.castView(view, R.id.location_text, "field 'mTvLocate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLocateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.age_text, "field 'mTvAge' and method 'onAgeClick'");
    target.mTvAge = finder.castView(view, R.id.age_text, "field 'mTvAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAgeClick();
      }
    });
    // The checkboxes are only stored here; their state is read when confirm is clicked.
    target.mCbCouple = finder.castView((View) finder.findRequiredView(source, R.id.match_type_couple_cb, "field 'mCbCouple'"), R.id.match_type_couple_cb, "field 'mCbCouple'");
    target.mCbSingleMan = finder.castView((View) finder.findRequiredView(source, R.id.match_type_single_man_cb, "field 'mCbSingleMan'"), R.id.match_type_single_man_cb, "field 'mCbSingleMan'");
    target.mCbSingleWoman = finder.castView((View) finder.findRequiredView(source, R.id.match_type_single_woman_cb, "field 'mCbSingleWoman'"), R.id.match_type_single_woman_cb, "field 'mCbSingleWoman'");
    view = finder.findRequiredView(source, R.id.dlg_md_cancel_tv, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.dlg_md_confirm_tv, "method 'onConfirmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }
  /**
   * This clears only the fields; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTvLocate = null;
    target.mTvAge = null;
    target.mCbCouple = null;
    target.mCbSingleMan = null;
    target.mCbSingleWoman = null;
  }
}
