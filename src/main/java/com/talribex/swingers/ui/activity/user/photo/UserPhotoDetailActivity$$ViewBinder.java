/*
 * Connects the activity's layout to its fields and click handlers. bind looks up each view by id
 * in source, stores it on the target and, where the field is narrower than View, casts it first.
 * Clicks on six of the views are forwarded to handler methods on the target. unbind clears only
 * the field references, so it should run after bind and once the views are no longer needed.
 */
package com.talribex.swingers.ui.activity.user.photo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

public class UserPhotoDetailActivity$$ViewBinder<T extends UserPhotoDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if an id is missing from the layout, the Butter Knife finder throws,
   * and the quoted description names the field or method that needed it. Binding then stops at
   * that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // user_layout and the other plain View fields take the found view directly; only Button,
    // RecyclerView, TextView and ProgressBar fields go through castView.
    view = finder.findRequiredView(source, R.id.user_layout, "field 'mUserLayout' and method 'onUserClick'");
    target.mUserLayout = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of clicks reaches the target
    // handler once. The anonymous listener keeps a reference to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClick();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_btn, "field 'mBtnOption' and method 'onOptionButtonClick'");
    target.mBtnOption = finder.castView(view, R.id.apply_btn, "field 'mBtnOption'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.process_layout, "field 'mProcessLayout'");
    target.mProcessLayout = view;
    view = finder.findRequiredView(source, R.id.photo_recycler_view, "field 'mPhotoRecyclerView'");
    target.mPhotoRecyclerView = finder.castView(view, R.id.photo_recycler_view, "field 'mPhotoRecyclerView'");
    view = finder.findRequiredView(source, R.id.browse_tip_layout, "field 'mBrowseTipLayout'");
    target.mBrowseTipLayout = view;
    view = finder.findRequiredView(source, R.id.browse_number, "field 'mTvBrowseNumber' and method 'onBrowseNumberClick'");
    target.mTvBrowseNumber = finder.castView(view, R.id.browse_number, "field 'mTvBrowseNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseNumberClick();
      }
    });
    view = finder.findRequiredView(source, R.id.browse_time, "field 'mTvBrowseTime' and method 'onBrowseTimeClick'");
    target.mTvBrowseTime = finder.castView(view, R.id.browse_time, "field 'mTvBrowseTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseTimeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.browse_progressbar, "field 'mPbBrowseProgress'");
    target.mPbBrowseProgress = finder.castView(view, R.id.browse_progressbar, "field 'mPbBrowseProgress'");
    // refuse_btn and agree_btn are bound only to methods and have no field, which is why unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.refuse_btn, "method 'onRefuseButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefuseButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.agree_btn, "method 'onAgreeButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeButtonClick();
      }
    });
  }

  /**
   * unbind nulls the eight bound fields but leaves the click listeners on the views, and those
   * listeners still point at the target.
   */
  @Override public void unbind(T target) {
    target.mUserLayout = null;
    target.mBtnOption = null;
    target.mProcessLayout = null;
    target.mPhotoRecyclerView = null;
    target.mBrowseTipLayout = null;
    target.mTvBrowseNumber = null;
    target.mTvBrowseTime = null;
    target.mPbBrowseProgress = null;
  }
}
