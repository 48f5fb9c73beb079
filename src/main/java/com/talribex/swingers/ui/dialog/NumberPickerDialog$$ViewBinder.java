/*
 * Connects NumberPickerDialog to its layout. bind looks up the title, unit and picker views by id
 * and casts them into the dialog's fields. It also routes clicks on the confirm and cancel views
 * to onConfirmClick and onCancelClick. unbind clears the three view fields. Every lookup is
 * required, so a layout missing any of these ids fails during bind instead of leaving a field
 * null.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class NumberPickerDialog$$ViewBinder<T extends NumberPickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_number_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.dialog_number_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.dialog_number_unit, "field 'mTvUnit'");
    target.mTvUnit = finder.castView(view, R.id.dialog_number_unit, "field 'mTvUnit'");
    view = finder.findRequiredView(source, R.id.dialog_number_picker, "field 'mNumberPicker'");
    target.mNumberPicker = finder.castView(view, R.id.dialog_number_picker, "field 'mNumberPicker'");
    view = finder.findRequiredView(source, R.id.dlg_md_confirm_tv, "method 'onConfirmClick'");
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, so a quick
    // double tap on confirm reports a single value.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dlg_md_cancel_tv, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvUnit = null;
    target.mNumberPicker = null;
  }
}
