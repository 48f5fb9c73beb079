/*
 * Binds LoadingDialog.mTvText to the TextView with id dialog_loading_text, failing with the field
 * name if that view is missing, and sets the field back to null on unbind.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class LoadingDialog$$ViewBinder<T extends LoadingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_loading_text, "field 'mTvText'");
    target.mTvText = finder.castView(view, R.id.dialog_loading_text, "field 'mTvText'");
  }

  @Override public void unbind(T target) {
    target.mTvText = null;
  }
}
