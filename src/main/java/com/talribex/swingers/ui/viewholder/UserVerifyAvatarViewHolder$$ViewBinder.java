/*
 * Binds the single avatar field of a UserVerifyAvatarViewHolder, throwing if the id is missing,
 * and nulls it on unbind.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserVerifyAvatarViewHolder$$ViewBinder<T extends UserVerifyAvatarViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(view, R.id.user_avatar, "field 'mAvatar'");
    }

    @Override public void unbind(T target) {
        target.mAvatar = null;
    }
}
