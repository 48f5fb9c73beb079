/*
 * Fills the view fields of a UserBigHeaderViewHolder from a view hierarchy, and clears them again.
 * bind first lets the parent binder handle its own fields, then looks up each required view by id
 * and casts it into the matching field. unbind reverses this by nulling the same fields after the
 * parent's unbind. It suits views that are bound once and later released or rebound.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The generic bound lets the same binder serve UserBigHeaderViewHolder and any subclass, and the
 * superclass binder handles the inherited fields.
 */
public class UserBigHeaderViewHolder$$ViewBinder<T extends UserBigHeaderViewHolder>
        extends BaseUserAvatarViewHolder$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so the inherited fields are set before this class adds its
        // own.
        super.bind(finder, target, source);
        View view;
        // ButterKnife's findRequiredView throws when no view has this id, and castView throws when
        // the view is not of the field's type. The quoted field name goes into that error message,
        // so a layout missing any of these fourteen ids fails at bind time instead of leaving a
        // null field.
        view = finder.findRequiredView(source, R.id.bg_image, "field 'mSdvBackground'");
        target.mSdvBackground = finder.castView(view, R.id.bg_image, "field 'mSdvBackground'");
        view = finder.findRequiredView(source, R.id.user_nickname_tv, "field 'mTvNickname'");
        target.mTvNickname = finder.castView(view, R.id.user_nickname_tv, "field 'mTvNickname'");
        view = finder.findRequiredView(source, R.id.user_active_tv, "field 'mTvActive'");
        target.mTvActive = finder.castView(view, R.id.user_active_tv, "field 'mTvActive'");
        view = finder.findRequiredView(source, R.id.user_gender, "field 'mSdvGender'");
        target.mSdvGender = finder.castView(view, R.id.user_gender, "field 'mSdvGender'");
        view = finder.findRequiredView(source, R.id.user_age, "field 'mTvAge'");
        target.mTvAge = finder.castView(view, R.id.user_age, "field 'mTvAge'");
        view = finder.findRequiredView(source, R.id.user_lv, "field 'mSdvLevel'");
        target.mSdvLevel = finder.castView(view, R.id.user_lv, "field 'mSdvLevel'");
        view = finder.findRequiredView(source, R.id.user_vip, "field 'mSdvVip'");
        target.mSdvVip = finder.castView(view, R.id.user_vip, "field 'mSdvVip'");
        view = finder.findRequiredView(source, R.id.user_vip_tv, "field 'mTvVip'");
        target.mTvVip = finder.castView(view, R.id.user_vip_tv, "field 'mTvVip'");
        view = finder.findRequiredView(source, R.id.user_verify, "field 'mSdvVerify'");
        target.mSdvVerify = finder.castView(view, R.id.user_verify, "field 'mSdvVerify'");
        view = finder.findRequiredView(source, R.id.user_verify_tv, "field 'mTvVerify'");
        target.mTvVerify = finder.castView(view, R.id.user_verify_tv, "field 'mTvVerify'");
        view = finder.findRequiredView(source, R.id.user_credit, "field 'mTvCredit'");
        target.mTvCredit = finder.castView(view, R.id.user_credit, "field 'mTvCredit'");
        view = finder.findRequiredView(source, R.id.user_height, "field 'mTvHeight'");
        target.mTvHeight = finder.castView(view, R.id.user_height, "field 'mTvHeight'");
        view = finder.findRequiredView(source, R.id.user_weight, "field 'mTvWeight'");
        target.mTvWeight = finder.castView(view, R.id.user_weight, "field 'mTvWeight'");
        view = finder.findRequiredView(source, R.id.user_sex_orientation, "field 'mSdvSexOri'");
        target.mSdvSexOri = finder.castView(view, R.id.user_sex_orientation, "field 'mSdvSexOri'");
    }

    /**
     * Releasing the references stops the holder from keeping the detached views alive, and any
     * later use of these fields before another bind meets null.
     */
    @Override public void unbind(T target) {
        super.unbind(target);
        target.mSdvBackground = null;
        target.mTvNickname = null;
        target.mTvActive = null;
        target.mSdvGender = null;
        target.mTvAge = null;
        target.mSdvLevel = null;
        target.mSdvVip = null;
        target.mTvVip = null;
        target.mSdvVerify = null;
        target.mTvVerify = null;
        target.mTvCredit = null;
        target.mTvHeight = null;
        target.mTvWeight = null;
        target.mSdvSexOri = null;
    }
}
