/*
 * Wires CommentTimelineActivity to its layout. bind looks up the required content and
 * post_timeline views in the source and casts them into the target's two fields. It routes post
 * clicks to onPostClick through a debouncing listener. unbind clears both fields so the target
 * stops holding the views.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class CommentTimelineActivity$$ViewBinder<T extends CommentTimelineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mEdtContent'");
    target.mEdtContent = finder.castView(view, R.id.content, "field 'mEdtContent'");
    // One lookup serves both the mTvPost field and the click listener, so the description names
    // both for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.post_timeline, "field 'mTvPost' and method 'onPostClick'");
    target.mTvPost = finder.castView(view, R.id.post_timeline, "field 'mTvPost'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPostClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEdtContent = null;
    target.mTvPost = null;
  }
}
