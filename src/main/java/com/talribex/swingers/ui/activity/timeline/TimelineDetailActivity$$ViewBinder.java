/*
 * Wires the views of a timeline detail screen into the fields of a TimelineDetailActivity and
 * routes their touch events to its handler methods. bind looks up each view in the given source,
 * casts it to the field's type and stores it, and attaches listeners to six of those views that
 * call back into the activity. unbind clears all eight field references, so bind has to run before
 * the activity touches any of these fields.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class TimelineDetailActivity$$ViewBinder<T extends TimelineDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the quoted field when a view is missing from
   * the source, so every view listed here must exist in the inflated layout; the quoted strings
   * only feed that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timeline_image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.timeline_image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, 2131689826, "field 'mTvUnlock' and method 'onUnlockClick'");
    target.mTvUnlock = finder.castView(view, 2131689826, "field 'mTvUnlock'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onUnlockClick();
      }
    });
    view = finder.findRequiredView(source, 2131689740, "field 'mTvContent' and method 'onContentLongClick'");
    target.mTvContent = finder.castView(view, 2131689740, "field 'mTvContent'");
    // A plain listener is used because the handler's boolean result is returned to Android to say
    // whether the long press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        return target.onContentLongClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131689827, "field 'mUserLayout' and method 'onUserClick'");
    target.mUserLayout = finder.castView(view, 2131689827, "field 'mUserLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onUserClick();
      }
    });
    view = finder.findRequiredView(source, 2131689828, "field 'mBtnComment' and method 'onCommentClick'");
    target.mBtnComment = finder.castView(view, 2131689828, "field 'mBtnComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCommentClick();
      }
    });
    view = finder.findRequiredView(source, 2131689829, "field 'mBtnNext' and method 'onNextClick'");
    target.mBtnNext = finder.castView(view, 2131689829, "field 'mBtnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNextClick();
      }
    });
    view = finder.findRequiredView(source, 2131689823, "field 'mTvExpand' and method 'onExpandClick'");
    target.mTvExpand = finder.castView(view, 2131689823, "field 'mTvExpand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onExpandClick();
      }
    });
    // Stored without a cast or listener because the field is a plain View that the activity only
    // shows or hides.
    view = finder.findRequiredView(source, R.id.timeline_content_layout, "field 'mContentLayout'");
    target.mContentLayout = view;
  }

  /**
   * Only the activity's references are cleared; the listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mSdvImage = null;
    target.mTvUnlock = null;
    target.mTvContent = null;
    target.mUserLayout = null;
    target.mBtnComment = null;
    target.mBtnNext = null;
    target.mTvExpand = null;
    target.mContentLayout = null;
  }
}
