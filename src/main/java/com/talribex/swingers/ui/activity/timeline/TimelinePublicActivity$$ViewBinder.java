/*
 * Wires the timeline posting screen's views to their fields and click handlers in bind, and clears
 * those field references in unbind. Each view is looked up by id in the given source through the
 * finder. The string argument names the member being bound, so a failed lookup or cast can report
 * which one it was. Five field views are cast to their declared types and the face bar is stored
 * as a plain View. Six views get click listeners that call back into the target.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class TimelinePublicActivity$$ViewBinder<T extends com.talribex.swingers.ui.activity.timeline.TimelinePublicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, so every id bound
    // below must exist in the inflated layouts.
    view = finder.findRequiredView(source, R.id.timeline_content, "field 'mEdtContent'");
    target.mEdtContent = finder.castView(view, R.id.timeline_content, "field 'mEdtContent'");
    view = finder.findRequiredView(source, R.id.timeline_small_image, "field 'mSdvImage' and method 'onImageClick'");
    target.mSdvImage = finder.castView(view, R.id.timeline_small_image, "field 'mSdvImage'");
    // The debouncing listener lets one click through and drops any further clicks that arrive
    // before it re-enables itself, so a quick double tap calls onImageClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.timeline_allow_see, "field 'mTvAllowSee'");
    target.mTvAllowSee = finder.castView(view, R.id.timeline_allow_see, "field 'mTvAllowSee'");
    view = finder.findRequiredView(source, R.id.timeline_type, "field 'mTvType'");
    target.mTvType = finder.castView(view, R.id.timeline_type, "field 'mTvType'");
    view = finder.findRequiredView(source, R.id.post_timeline, "field 'mTvPost' and method 'onPostClick'");
    target.mTvPost = finder.castView(view, R.id.post_timeline, "field 'mTvPost'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostClick();
      }
    });
    view = finder.findRequiredView(source, R.id.face_bar, "field 'mFaceView'");
    // mFaceView is declared as a plain View, so no cast is needed.
    target.mFaceView = view;
    view = finder.findRequiredView(source, R.id.anonymous_sc, "field 'mScAnonymous'");
    target.mScAnonymous = finder.castView(view, R.id.anonymous_sc, "field 'mScAnonymous'");
    // This id and the three after it only carry click handlers and are never stored in fields, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.timeline_image_rule, "method 'onImageRuleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageRuleClick();
      }
    });
    view = finder.findRequiredView(source, R.id.timeline_allow_see_layout, "method 'onTimelineAllowSeeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimelineAllowSeeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.timeline_anonymous_layout, "method 'onAnonymousClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnonymousClick();
      }
    });
    view = finder.findRequiredView(source, R.id.timeline_type_layout, "method 'onTimelineTypeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimelineTypeClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the seven field references are cleared; listeners already set on the views stay
    // attached.
    target.mEdtContent = null;
    target.mSdvImage = null;
    target.mTvAllowSee = null;
    target.mTvType = null;
    target.mTvPost = null;
    target.mFaceView = null;
    target.mScAnonymous = null;
  }
}
