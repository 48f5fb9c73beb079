/*
 * Binds a LoadMoreViewHolder's progress bar, idle label and loading label with optional lookups,
 * so any of them may be missing from the layout. unbind clears all three.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class LoadMoreViewHolder$$ViewBinder<T extends com.talribex.swingers.ui.viewholder.LoadMoreViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // With findOptionalView, a missing id yields a null field instead of an error, which is why
    // the holder checks each field for null.
    view = finder.findOptionalView(source, R.id.load_more_label_progress, null);
    target.mProgressBar = finder.castView(view, R.id.load_more_label_progress, "field 'mProgressBar'");
    view = finder.findOptionalView(source, R.id.load_more_label, null);
    target.mTvLabel = finder.castView(view, R.id.load_more_label, "field 'mTvLabel'");
    view = finder.findOptionalView(source, R.id.load_more_label_loading, null);
    target.mTvLabelLoading = finder.castView(view, R.id.load_more_label_loading, "field 'mTvLabelLoading'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.mTvLabel = null;
    target.mTvLabelLoading = null;
  }
}
