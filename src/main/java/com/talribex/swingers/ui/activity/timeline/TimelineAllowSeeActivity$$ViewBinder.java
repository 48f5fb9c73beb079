/*
 * Binds the three checkboxes of TimelineAllowSeeActivity into its fields. It also attaches
 * debounced click listeners to four separate views, cp, male, female and done, that call the
 * matching handlers. Tapping a row therefore goes through the target's toggle methods rather than
 * the checkbox's own click. unbind only nulls the three checkbox fields.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class TimelineAllowSeeActivity$$ViewBinder<T extends TimelineAllowSeeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cp_sc, "field 'mScCouple'");
    target.mScCouple = finder.castView(view, R.id.cp_sc, "field 'mScCouple'");
    view = finder.findRequiredView(source, R.id.male_sc, "field 'mScMale'");
    target.mScMale = finder.castView(view, R.id.male_sc, "field 'mScMale'");
    view = finder.findRequiredView(source, R.id.female_sc, "field 'mScFemale'");
    target.mScFemale = finder.castView(view, R.id.female_sc, "field 'mScFemale'");
    // The row views are not stored in the target. The local variable is reused only to attach each
    // listener.
    view = finder.findRequiredView(source, R.id.cp, "method 'onCpClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCpClick();
      }
    });
    view = finder.findRequiredView(source, R.id.male, "method 'onMaleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onMaleClick();
      }
    });
    view = finder.findRequiredView(source, R.id.female, "method 'onFemaleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFemaleClick();
      }
    });
    // done calls onDoneClick, which the target also reuses from its back-press save dialog.
    view = finder.findRequiredView(source, R.id.done, "method 'onDoneClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDoneClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mScCouple = null;
    target.mScMale = null;
    target.mScFemale = null;
  }
}
