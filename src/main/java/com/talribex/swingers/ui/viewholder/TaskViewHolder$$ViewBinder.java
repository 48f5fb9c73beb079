/*
 * Connects the title, text and action button of a TaskViewHolder to their fields, and routes
 * button clicks to onActionClick. Each view is found as required under source and cast. unbind
 * nulls the three fields; the click listener stays on the button.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class TaskViewHolder$$ViewBinder<T extends TaskViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.task_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.task_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.task_text, "field 'tvText'");
    // One view serves both a field and a click method, so the description names both.
    view = finder.findRequiredView(source, R.id.task_action, "field 'btnAction' and method 'onActionClick'");
    target.btnAction = finder.castView(view, R.id.task_action, "field 'btnAction'");
    // Debounced, so rapid repeat taps do not call onActionClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvText = null;
    target.btnAction = null;
  }
}
