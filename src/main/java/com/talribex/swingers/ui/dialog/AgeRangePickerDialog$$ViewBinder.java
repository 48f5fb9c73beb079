/*
 * Binds the start and end age wheels by resource id and attaches debounced listeners to the
 * confirm and cancel views that forward to the dialog's click methods. unbind clears both wheel
 * fields and leaves the click listeners on the views.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class AgeRangePickerDialog$$ViewBinder<T extends AgeRangePickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding fails with this description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.age_start_picker, "field 'mStartNumberPicker'");
    target.mStartNumberPicker = finder.castView(view, R.id.age_start_picker, "field 'mStartNumberPicker'");
    view = finder.findRequiredView(source, R.id.age_end_picker, "field 'mEndNumberPicker'");
    target.mEndNumberPicker = finder.castView(view, R.id.age_end_picker, "field 'mEndNumberPicker'");
    view = finder.findRequiredView(source, R.id.dlg_md_confirm_tv, "method 'onConfirmClick'");
    // Rapid repeat clicks are ignored, so a double tap reports the range only once.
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
    target.mStartNumberPicker = null;
    target.mEndNumberPicker = null;
  }
}
