/*
 * Shows a user's avatar and nickname. A built-in default image stands in when the user has no
 * avatar.
 */
package com.talribex.swingers.ui.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class ShareUserViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.user_avatar) SimpleDraweeView mAvatar;
    @Bind(R.id.nickname_tv) TextView tvNickname;

    /**
     * Built on first need and reused by later binds of this holder.
     */
    Uri defaultAvatarUri;

    public ShareUserViewHolder(View view) {
        super(view);
    }

    public void bindUser(User user) {
        if (TextUtils.isEmpty(user.avatar)) {
            if (defaultAvatarUri == null) {
                // A res scheme URI with the drawable id as its path lets setImageURI load the
                // local drawable.
                defaultAvatarUri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.default_avatar)).build();
            }
            mAvatar.setImageURI(defaultAvatarUri);
        } else {
            ImageLoader.displayImage(mAvatar, user.avatar);
        }

        // A null nickname is set as empty text, so a recycled row does not keep the previous
        // user's name.
        if (user.nickname == null)
            tvNickname.setText("");
        else
            tvNickname.setText(user.nickname);
    }
}
