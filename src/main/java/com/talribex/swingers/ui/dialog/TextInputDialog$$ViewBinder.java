/*
 * Binds TextInputDialog's title and edit text fields and routes confirm and cancel taps to its
 * methods, passing the tapped view along. unbind() clears only the two fields.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class TextInputDialog$$ViewBinder<T extends TextInputDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.dialog_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.dialog_title, "field 'mTvTitle'");
    view = (View) finder.findRequiredView(source, R.id.dialog_text, "field 'mEdtText'");
    target.mEdtText = finder.castView(view, R.id.dialog_text, "field 'mEdtText'");
    view = (View) finder.findRequiredView(source, R.id.dlg_md_confirm_tv, "method 'onConfirmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Here the handlers take a View, so the tapped view p0 is forwarded to them.
        target.onConfirmClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.dlg_md_cancel_tv, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mEdtText = null;
  }
}
