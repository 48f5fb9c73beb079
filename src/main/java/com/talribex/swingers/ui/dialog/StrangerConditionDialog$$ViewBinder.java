/*
 * Binds five views and four click handlers of StrangerConditionDialog to its layout. The location
 * and age texts are each stored in a field and given a click listener on the same found view. The
 * three checkboxes are fields only, and cancel and confirm are click-only. unbind() nulls the five
 * fields, which the dialog's set methods and onConfirmClick read, so those must not run after
 * unbinding.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class StrangerConditionDialog$$ViewBinder<T extends StrangerConditionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing id reports both in one
    // error.
    view = (View) finder.findRequiredView(source, R.id.location_text, "field 'mTvLocate' and method 'onLocateClick'");
    target.mTvLocate = finder.castView(view, R.id.location_text, "field 'mTvLocate'");
    // The listener is set on the same view just stored in the field, so the text the dialog
    // updates is also the tap target that opens its picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLocateClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.age_text, "field 'mTvAge' and method 'onAgeClick'");
    target.mTvAge = finder.castView(view, R.id.age_text, "field 'mTvAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAgeClick();
      }
    });
    // The checkboxes get no listener. Their state is read only when confirm is tapped.
    view = (View) finder.findRequiredView(source, R.id.match_type_couple_cb, "field 'mCbCouple'");
    target.mCbCouple = finder.castView(view, R.id.match_type_couple_cb, "field 'mCbCouple'");
    view = (View) finder.findRequiredView(source, R.id.match_type_single_man_cb, "field 'mCbSingleMan'");
    target.mCbSingleMan = finder.castView(view, R.id.match_type_single_man_cb, "field 'mCbSingleMan'");
    view = (View) finder.findRequiredView(source, R.id.match_type_single_woman_cb, "field 'mCbSingleWoman'");
    target.mCbSingleWoman = finder.castView(view, R.id.match_type_single_woman_cb, "field 'mCbSingleWoman'");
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
    target.mTvLocate = null;
    target.mTvAge = null;
    target.mCbCouple = null;
    target.mCbSingleMan = null;
    target.mCbSingleWoman = null;
  }
}
