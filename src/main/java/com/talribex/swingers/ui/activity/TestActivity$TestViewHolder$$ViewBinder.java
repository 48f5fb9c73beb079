/*
 * Binds the view with id text to TestViewHolder.tvText as a required view, and unbind sets that
 * field back to null.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class TestActivity$TestViewHolder$$ViewBinder<T extends TestActivity.TestViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.text, "field 'tvText'");
  }

  @Override public void unbind(T target) {
    target.tvText = null;
  }
}
