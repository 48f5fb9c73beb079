/*
 * Butter Knife binder that wires LockActivity's views. bind looks up the password and tip
 * TextViews into the target's fields. It attaches debounced click listeners to the ten digit keys,
 * which call onNumberClick with the clicked view, and to the delete key, which calls
 * onDeleteClick. findRequiredView fails when an id is missing from the layout, and the description
 * string names the field or method in that error. unbind clears only the two view fields.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

/**
 * T is bounded by LockActivity so the binder can write its package-visible fields and call its
 * package-visible handlers directly.
 */
public class LockActivity$$ViewBinder<T extends com.talribex.swingers.ui.activity.setting.LockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for every lookup in turn; the string argument only labels
    // the error if the view is absent.
    view = finder.findRequiredView(source, R.id.password, "field 'mTvPassword'");
    target.mTvPassword = finder.castView(view, R.id.password, "field 'mTvPassword'");
    view = finder.findRequiredView(source, R.id.tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tip, "field 'mTvTip'");
    // All ten digit keys share one handler, which tells them apart by view id, so the clicked View
    // must be passed through.
    view = finder.findRequiredView(source, R.id.number_0, "method 'onNumberClick'");
    // DebouncingOnClickListener ignores a click that arrives while another debounced click is
    // still being handled, so a fast double tap does not enter a digit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_1, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_2, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_3, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_4, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_5, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_6, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_7, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_8, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_9, "method 'onNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick(v);
      }
    });
    // The delete key passes no view because onDeleteClick takes no argument.
    view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are nulled; the listeners set in bind stay on the views and still hold
    // the target.
    target.mTvPassword = null;
    target.mTvTip = null;
  }
}
