/*
 * Binds the address dialog's title text, three number wheels and two divider views from the source
 * by resource id, and attaches debounced click listeners to the confirm and cancel views that
 * forward to onConfirmClick and onCancelClick on the dialog. bind has to run before the dialog
 * reads any of these fields. unbind sets the six view fields back to null and leaves the click
 * listeners on the views.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class AddressPickerDialog$$ViewBinder<T extends AddressPickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // a layout that lacks any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.address_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.address_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.province_picker, "field 'mProvincePicker'");
    target.mProvincePicker = finder.castView(view, R.id.province_picker, "field 'mProvincePicker'");
    view = finder.findRequiredView(source, R.id.city_picker, "field 'mCityPicker'");
    target.mCityPicker = finder.castView(view, R.id.city_picker, "field 'mCityPicker'");
    view = finder.findRequiredView(source, R.id.area_picker, "field 'mAreaPicker'");
    target.mAreaPicker = finder.castView(view, R.id.area_picker, "field 'mAreaPicker'");
    view = finder.findRequiredView(source, R.id.city_line, "field 'mCityLine'");
    // The divider views are kept as plain View, so they are assigned without a cast.
    target.mCityLine = view;
    view = finder.findRequiredView(source, R.id.area_line, "field 'mAreaLine'");
    target.mAreaLine = view;
    view = finder.findRequiredView(source, R.id.dlg_md_confirm_tv, "method 'onConfirmClick'");
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onConfirmClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dlg_md_cancel_tv, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mProvincePicker = null;
    target.mCityPicker = null;
    target.mAreaPicker = null;
    target.mCityLine = null;
    target.mAreaLine = null;
  }
}
