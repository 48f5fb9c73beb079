/*
 * Binds the views of VoiceConditionDialog. The gender title and the four radio buttons are stored
 * as target fields. The cancel and confirm buttons get debouncing click listeners that call the
 * target's handlers. A missing id or a wrong view type fails during bind.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class VoiceConditionDialog$$ViewBinder<T extends VoiceConditionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mTvTypeTitle = finder.castView((View) finder.findRequiredView(source, R.id.type, "field 'mTvTypeTitle'"), R.id.type, "field 'mTvTypeTitle'");
    target.mRbtnMeMale = finder.castView((View) finder.findRequiredView(source, R.id.me_male_rb, "field 'mRbtnMeMale'"), R.id.me_male_rb, "field 'mRbtnMeMale'");
    target.mRbtnMeFemale = finder.castView((View) finder.findRequiredView(source, R.id.me_female_rb, "field 'mRbtnMeFemale'"), R.id.me_female_rb, "field 'mRbtnMeFemale'");
    target.mRbtnOtherMale = finder.castView((View) finder.findRequiredView(source, R.id.other_male_rb, "field 'mRbtnOtherMale'"), R.id.other_male_rb, "field 'mRbtnOtherMale'");
    target.mRbtnOtherFemale = finder.castView((View) finder.findRequiredView(source, R.id.other_female_rb, "field 'mRbtnOtherFemale'"), R.id.other_female_rb, "field 'mRbtnOtherFemale'");
    view = finder.findRequiredView(source, R.id.dlg_md_cancel_tv, "method 'onCancelClick'");
    // The debouncing listener drops rapid repeat clicks, so one tap runs the handler once.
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
   * Nulls the five fields that bind set; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTvTypeTitle = null;
    target.mRbtnMeMale = null;
    target.mRbtnMeFemale = null;
    target.mRbtnOtherMale = null;
    target.mRbtnOtherFemale = null;
  }
}
