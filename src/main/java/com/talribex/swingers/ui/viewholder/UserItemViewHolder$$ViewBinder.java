/*
 * Fills and clears the seven view fields of a UserItemViewHolder. bind looks up each required id
 * in the source and casts it into its field, and unbind nulls the same fields.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * There is no parent binder here, because ButterKnifeItemViewHolder declares no bound fields of
 * its own.
 */
public class UserItemViewHolder$$ViewBinder<T extends UserItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id or a view of the wrong type throws during bind, and the quoted field name
        // appears in the error.
        view = finder.findRequiredView(source, R.id.user_avatar, "field 'sdvAvatar'");
        target.sdvAvatar = finder.castView(view, R.id.user_avatar, "field 'sdvAvatar'");
        view = finder.findRequiredView(source, R.id.nickname_tv, "field 'tvNickname'");
        target.tvNickname = finder.castView(view, R.id.nickname_tv, "field 'tvNickname'");
        view = finder.findRequiredView(source, R.id.detail_female, "field 'tvFemale'");
        target.tvFemale = finder.castView(view, R.id.detail_female, "field 'tvFemale'");
        view = finder.findRequiredView(source, R.id.detail_male, "field 'tvMale'");
        target.tvMale = finder.castView(view, R.id.detail_male, "field 'tvMale'");
        view = finder.findRequiredView(source, R.id.text, "field 'tvText'");
        target.tvText = finder.castView(view, R.id.text, "field 'tvText'");
        view = finder.findRequiredView(source, R.id.time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.distance, "field 'tvDistance'");
        target.tvDistance = finder.castView(view, R.id.distance, "field 'tvDistance'");
    }

    /**
     * Clearing the fields releases the views, and the holder must be bound again before it is
     * used.
     */
    @Override public void unbind(T target) {
        target.sdvAvatar = null;
        target.tvNickname = null;
        target.tvFemale = null;
        target.tvMale = null;
        target.tvText = null;
        target.tvTime = null;
        target.tvDistance = null;
    }
}
