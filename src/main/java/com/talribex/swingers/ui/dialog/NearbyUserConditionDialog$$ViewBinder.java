/*
 * Wires NearbyUserConditionDialog to its layout: the three match-type checkboxes and the
 * active-time RadioGroup go into fields, and the cancel and confirm views get debounced click
 * listeners that call onCancelClick and onConfirmClick. findRequiredView makes a missing id fail
 * at bind, naming the field or method.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class NearbyUserConditionDialog$$ViewBinder<T extends NearbyUserConditionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.match_type_couple_cb, "field 'mCbCouple'");
    target.mCbCouple = finder.castView(view, R.id.match_type_couple_cb, "field 'mCbCouple'");
    view = finder.findRequiredView(source, R.id.match_type_single_man_cb, "field 'mCbSingleMan'");
    target.mCbSingleMan = finder.castView(view, R.id.match_type_single_man_cb, "field 'mCbSingleMan'");
    view = finder.findRequiredView(source, R.id.match_type_single_woman_cb, "field 'mCbSingleWoman'");
    target.mCbSingleWoman = finder.castView(view, R.id.match_type_single_woman_cb, "field 'mCbSingleWoman'");
    view = finder.findRequiredView(source, R.id.time_layout, "field 'mRgActiveTime'");
    // The RadioGroup is only stored here; no checked-change listener is attached, so
    // onConfirmClick reads its state itself.
    target.mRgActiveTime = finder.castView(view, R.id.time_layout, "field 'mRgActiveTime'");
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
   * Clears the four view fields; the cancel and confirm listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.mCbCouple = null;
    target.mCbSingleMan = null;
    target.mCbSingleWoman = null;
    target.mRgActiveTime = null;
  }
}
