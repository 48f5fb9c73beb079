/*
 * Binds NoteActivity's toolbar title text view and content edit text by ID, and routes taps on the
 * save view to onSaveClick through a debouncing listener; unbind nulls both fields.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class NoteActivity$$ViewBinder<T extends NoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.toolbar_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.content, "field 'mEdtContent'");
    target.mEdtContent = finder.castView(view, R.id.content, "field 'mEdtContent'");
    view = finder.findRequiredView(source, R.id.save, "method 'onSaveClick'");
    // DebouncingOnClickListener ignores a second tap that arrives right after the first, so a
    // double tap opens only one save dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mEdtContent = null;
  }
}
