/*
 * Binds the avatar and timestamp views that every chat row shares onto a BaseChatViewHolder.
 * findRequiredView fails when either id is absent. unbind clears both fields, and both subclass
 * binders call it first through super.unbind.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BaseChatViewHolder$$ViewBinder<T extends BaseChatViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(view, R.id.user_avatar, "field 'mAvatar'");
        view = finder.findRequiredView(source, R.id.timestamp, "field 'mTvTimestamp'");
        target.mTvTimestamp = finder.castView(view, R.id.timestamp, "field 'mTvTimestamp'");
    }

    @Override
    public void unbind(T target) {
        target.mAvatar = null;
        target.mTvTimestamp = null;
    }
}
