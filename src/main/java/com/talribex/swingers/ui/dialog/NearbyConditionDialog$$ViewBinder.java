/*
 * Wires NearbyConditionDialog to its layout: five fields get the distance label, the distance
 * SeekBar and the three match-type checkboxes, and the cancel and confirm views get click
 * listeners that call onCancelClick and onConfirmClick. Each lookup goes through findRequiredView,
 * so a missing id fails at bind with the quoted field or method name in the message.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class NearbyConditionDialog$$ViewBinder<T extends NearbyConditionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.distance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, R.id.distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.distance_seekbar, "field 'mSbDistance'");
    target.mSbDistance = finder.castView(view, R.id.distance_seekbar, "field 'mSbDistance'");
    view = finder.findRequiredView(source, R.id.match_type_couple_cb, "field 'mCbCouple'");
    target.mCbCouple = finder.castView(view, R.id.match_type_couple_cb, "field 'mCbCouple'");
    view = finder.findRequiredView(source, R.id.match_type_single_man_cb, "field 'mCbSingleMan'");
    target.mCbSingleMan = finder.castView(view, R.id.match_type_single_man_cb, "field 'mCbSingleMan'");
    view = finder.findRequiredView(source, R.id.match_type_single_woman_cb, "field 'mCbSingleWoman'");
    target.mCbSingleWoman = finder.castView(view, R.id.match_type_single_woman_cb, "field 'mCbSingleWoman'");
    view = finder.findRequiredView(source, R.id.dlg_md_cancel_tv, "method 'onCancelClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not run the handler twice.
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
   * Only the five view fields are cleared; the click listeners stay on the views and still refer
   * to the target.
   */
  @Override public void unbind(T target) {
    target.mTvDistance = null;
    target.mSbDistance = null;
    target.mCbCouple = null;
    target.mCbSingleMan = null;
    target.mCbSingleWoman = null;
  }
}
