/*
 * Shows a user's avatar in one image view. The generated binder fills mAvatar during construction.
 * bindAvatar loads the avatar URL, or falls back to a cached resource URI when the avatar is null
 * or empty.
 */
package com.talribex.swingers.ui.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserVerifyAvatarViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.user_avatar)
    SimpleDraweeView mAvatar;

    Uri defaultAvatarUri;

    public UserVerifyAvatarViewHolder(View itemView) {
        super(itemView);
    }

    public void bindAvatar(User user) {
        // A null and an empty string are treated alike and both show the default image.
        if (TextUtils.isEmpty(user.avatar)) {
            showDefaultAvatar();

        } else {
            ImageLoader.displayImage(mAvatar, user.avatar);
        }
    }

    public void showDefaultAvatar() {
        // The "res" scheme with the resource id as its path points the image view at the bundled
        // drawable. The URI is built once for each holder and then reused.
        if (defaultAvatarUri == null) {
            defaultAvatarUri = new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.default_avatar)).build();
        }

        mAvatar.setImageURI(defaultAvatarUri);
    }

}
