/*
 * Resolves the content, counts, time and thumbnail views of a timeline row, assigns them into
 * MyTimelineViewHolder, and clears all four on unbind.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class MyTimelineViewHolder$$ViewBinder<T extends MyTimelineViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id here is required. A missing view, or one that cannot be cast to the field's type,
    // makes ButterKnife fail with a message naming the quoted field.
    view = finder.findRequiredView(source, R.id.my_timeline_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.my_timeline_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.my_timeline_comment, "field 'mTvComment'");
    target.mTvComment = finder.castView(view, R.id.my_timeline_comment, "field 'mTvComment'");
    view = finder.findRequiredView(source, R.id.my_timeline_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.my_timeline_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.my_timeline_small_image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.my_timeline_small_image, "field 'mSdvImage'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.mTvContent = null;
    target.mTvComment = null;
    target.mTvTime = null;
    target.mSdvImage = null;
  }
}
