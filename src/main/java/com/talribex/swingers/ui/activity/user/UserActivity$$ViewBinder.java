/*
 * Binds the views of a UserActivity layout to its package-visible fields, and clears them again.
 * bind looks up each of ten ids in the source, casts each view to its field's declared type and
 * stores it on the target. unbind sets the same ten fields back to null. bind has to run before
 * the activity reads any of these fields.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserActivity$$ViewBinder<T extends UserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup. findRequiredView fails with the quoted field description when an id
    // is missing from the layout, so a missing view stops binding instead of leaving a field null.
    View view;
    view = finder.findRequiredView(source, R.id.base_info, "field 'mTvBaseInfo'");
    target.mTvBaseInfo = finder.castView(view, R.id.base_info, "field 'mTvBaseInfo'");
    view = finder.findRequiredView(source, R.id.location_text, "field 'mTvLocationText'");
    target.mTvLocationText = finder.castView(view, R.id.location_text, "field 'mTvLocationText'");
    view = finder.findRequiredView(source, R.id.account_info, "field 'mTvAccountInfo'");
    target.mTvAccountInfo = finder.castView(view, R.id.account_info, "field 'mTvAccountInfo'");
    view = finder.findRequiredView(source, R.id.partner_info_label, "field 'mTvPartnerInfoLabel'");
    target.mTvPartnerInfoLabel = finder.castView(view, R.id.partner_info_label, "field 'mTvPartnerInfoLabel'");
    view = finder.findRequiredView(source, R.id.partner_layout, "field 'mPartnerLayout'");
    // partner_layout goes straight into a plain View field, so unlike the others it needs no
    // castView step.
    target.mPartnerLayout = view;
    view = finder.findRequiredView(source, R.id.contact1, "field 'mTvQQ'");
    target.mTvQQ = finder.castView(view, R.id.contact1, "field 'mTvQQ'");
    view = finder.findRequiredView(source, R.id.contact2, "field 'mTvWechat'");
    target.mTvWechat = finder.castView(view, R.id.contact2, "field 'mTvWechat'");
    view = finder.findRequiredView(source, R.id.partner_info, "field 'mTvPartnerInfo'");
    target.mTvPartnerInfo = finder.castView(view, R.id.partner_info, "field 'mTvPartnerInfo'");
    view = finder.findRequiredView(source, R.id.bg_image, "field 'mSdVBackground'");
    target.mSdVBackground = finder.castView(view, R.id.bg_image, "field 'mSdVBackground'");
    view = finder.findRequiredView(source, R.id.space, "field 'mBottomSpace'");
    target.mBottomSpace = finder.castView(view, R.id.space, "field 'mBottomSpace'");
  }

  @Override
  public void unbind(T target) {
    // Drops every view reference bound above, so the target no longer holds the layout after
    // unbinding.
    target.mTvBaseInfo = null;
    target.mTvLocationText = null;
    target.mTvAccountInfo = null;
    target.mTvPartnerInfoLabel = null;
    target.mPartnerLayout = null;
    target.mTvQQ = null;
    target.mTvWechat = null;
    target.mTvPartnerInfo = null;
    target.mSdVBackground = null;
    target.mBottomSpace = null;
  }
}
