/*
 * Wires each of the seven reason rows in the report layout to its click method on the
 * ReportDialog, so that tapping a row reaches the dialog, which then reports the matching reason.
 * bind() looks up every view by id in source, and unbind() is empty because no view is kept in a
 * field.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class ReportDialog$$ViewBinder<T extends ReportDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, and the quoted text
    // names the method in that error. The same local view is reused for each row in turn.
    view = (View) finder.findRequiredView(source, R.id.contact_fake, "method 'onFakeContactClick'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFakeContactClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.sex_service, "method 'onSexServiceClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSexServiceClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fake_info, "method 'onFakeInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFakeInfoClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fake_sex, "method 'onFakeSexClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFakeSexClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fake_eat, "method 'onFakeEatClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFakeEatClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.treat_money, "method 'onTreatMoneyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTreatMoneyClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rude, "method 'onRudeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRudeClick();
      }
    });
  }

  /**
   * There is nothing to clear here: bind() stores no view on target, and the listeners stay on the
   * views.
   */
  @Override public void unbind(T target) {
  }
}
