/*
 * Loads a user's avatar into the row's bound view, or, through the static form, into any view the
 * caller supplies.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class BaseUserAvatarViewHolder extends BaseListViewHolder {

    @Bind(R.id.user_avatar)
    SimpleDraweeView mAvatar;

    public BaseUserAvatarViewHolder(View itemView) {
        super(itemView);
    }

    public void bindAvatar(User user) {
        bindAvatar(user, mAvatar);
    }

    /**
     * Needs no holder instance, so any SimpleDraweeView can be filled. The user's avatar field is
     * read directly, so a null user throws.
     */
    public static void bindAvatar(User user, SimpleDraweeView avatarView) {
        ImageLoader.displayImage(avatarView, user.avatar);
    }
}
