/*
 * Wires the five report options of TimelineReportDialog. Each view id is looked up as required and
 * given a debouncing click listener that calls the matching handler on the target. No fields are
 * stored on the target, so unbind has nothing to clear.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class TimelineReportDialog$$ViewBinder<T extends TimelineReportDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the method in that error.
    view = finder.findRequiredView(source, R.id.stole, "method 'onStoleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStoleClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ad, "method 'onAdClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAdClick();
      }
    });
    view = finder.findRequiredView(source, R.id.body, "method 'onBodySeeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBodySeeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.religion, "method 'onReligion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReligion();
      }
    });
    view = finder.findRequiredView(source, R.id.fake, "method 'onFakeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFakeClick();
      }
    });
  }
  @Override public void unbind(T target) {
  }
}
