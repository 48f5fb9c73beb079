/*
 * Connects the timeline activity's layout to its fields and click handlers through ButterKnife's
 * ViewBinder contract. bind looks up each of the eight views by id in source and stores it in the
 * matching field of target. For five of those views it also attaches a click listener that calls a
 * handler method on target, and unbind clears the same eight fields. The activity's bound fields
 * and handlers are package-private, which is why this class shares its package. bind has to run
 * after the layout holding these ids exists, or the required lookups fail.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class UserTimelineActivity$$ViewBinder<T extends com.talribex.swingers.ui.activity.timeline.UserTimelineActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails if an id is absent from source, so every one of these views must be
     * in the layout; the quoted strings only name the field or method in that error. castView
     * casts the found view to the field's declared type.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
                View view;
        view = finder.findRequiredView(source, R.id.timeline_image, "field 'mSdvImage'");
        target.mSdvImage = finder.castView(view, R.id.timeline_image, "field 'mSdvImage'");
        view = finder.findRequiredView(source, R.id.timeline_unlock, "field 'mTvUnlock' and method 'onUnlockClick'");
        target.mTvUnlock = finder.castView(view, R.id.timeline_unlock, "field 'mTvUnlock'");
        // DebouncingOnClickListener drops further clicks until the main thread's next pass, so a
        // quick double tap does not fire onUnlockClick twice.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onUnlockClick();
            }
        });
        view = finder.findRequiredView(source, R.id.timeline_content, "field 'mTvContent'");
        target.mTvContent = finder.castView(view, R.id.timeline_content, "field 'mTvContent'");
        view = finder.findRequiredView(source, R.id.user_layout, "field 'mUserLayout' and method 'onUserClick'");
        // mUserLayout and mContentLayout are declared as plain View, so they are assigned without
        // castView.
        target.mUserLayout = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onUserClick();
            }
        });
        view = finder.findRequiredView(source, R.id.timeline_comment, "field 'mBtnComment' and method 'onCommentClick'");
        target.mBtnComment = finder.castView(view, R.id.timeline_comment, "field 'mBtnComment'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onCommentClick();
            }
        });
        view = finder.findRequiredView(source, R.id.timeline_next, "field 'mBtnNext' and method 'onNextClick'");
        target.mBtnNext = finder.castView(view, R.id.timeline_next, "field 'mBtnNext'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onNextClick();
            }
        });
        view = finder.findRequiredView(source, R.id.timeline_content_expand, "field 'mTvExpand' and method 'onExpandClick'");
        target.mTvExpand = finder.castView(view, R.id.timeline_content_expand, "field 'mTvExpand'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onExpandClick();
            }
        });
        view = finder.findRequiredView(source, R.id.timeline_content_layout, "field 'mContentLayout'");
        target.mContentLayout = view;
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay on the views and keep a
     * reference to target.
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
