/*
 * Shows the signed-in user's header row: the nickname with VIP colouring, an age badge in either
 * the male or the female slot, and the user's avatar or a default image. A tap on the whole row
 * reads the current session user at click time, not the user last bound, and uses the topmost
 * activity as its context. If that user has a nickname, the tap opens their profile; otherwise it
 * shows a dialog asking them to fill in their details first. The default-avatar URI is built on
 * first use and cached in the holder.
 */
package com.talribex.swingers.ui.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.UserValidator;
import com.facebook.drawee.view.SimpleDraweeView;

public class MineHeaderViewHolder extends ButterKnifeViewHolder {

    @Bind(R.id.user_avatar) SimpleDraweeView mAvatar;
    @Bind(R.id.nickname_tv) TextView mTvNickname;
    @Bind(R.id.detail_female) TextView tvFemale;
    @Bind(R.id.detail_male) TextView tvMale;

    public MineHeaderViewHolder(View itemView) {
        super(itemView);
        // The listener is attached once per holder and reads no bound data, so rebinding the row
        // never needs to replace it.
        itemView.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClicked(int viewId) {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                User user = SessionManager.getInstance().getCurrentUser();
                if (UserValidator.hasNickname(user)) {
                    Navigator.openUserProfile(activity, user);
                } else {
                    DialogUtils.showFillInfoDialog(activity, "请先填写您的个人资料");
                }
            }
        });
    }

    /**
     * user must be non-null, because its fields are read directly.
     */
    public void bindUser(User user) {
        TextViews.setText(mTvNickname, user.nickname);
        UserItemViewHolder.setVipNicknameColor(mTvNickname, user);
        loadAvatar(user);

        // Type 2 puts the age in the male badge; any other value, including 0, uses the female
        // badge. Both visibilities are set on every call, so rebinding a reused holder with a
        // different type never leaves both badges showing.
        if (user.type == 2) {
            TextViews.setText(tvMale, String.valueOf(user.m_age));
            UiUtils.setVisibleOrGone(tvMale, true);
            UiUtils.setVisibleOrGone(tvFemale, false);
        } else {
            TextViews.setText(tvFemale, String.valueOf(user.m_age));
            UiUtils.setVisibleOrGone(tvFemale, true);
            UiUtils.setVisibleOrGone(tvMale, false);
        }
        if (TextUtils.isEmpty(user.avatar)) {
            if (defaultAvatarUri == null) {
                defaultAvatarUri = ImageLoader.toResourceUri(R.drawable.default_avatar);
            }
            mAvatar.setImageURI(defaultAvatarUri);
        } else {
            ImageLoader.displayImage(mAvatar, user.avatar);
        }

    }

    /**
     * Cached default-avatar URI for this holder. It stays null until the first user with no avatar
     * is shown.
     */
    Uri defaultAvatarUri;
    /**
     * TextUtils.isEmpty treats both null and "" as no avatar. In that case the view shows a
     * res-scheme URI whose path is the drawable's resource id; otherwise ImageLoader loads
     * user.avatar.
     */
    public void loadAvatar(User user) {
        if (TextUtils.isEmpty(user.avatar)) {
            if (defaultAvatarUri == null) {
                defaultAvatarUri = new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.default_avatar))
                        .build();
            }
            mAvatar.setImageURI(defaultAvatarUri);
        } else {
            ImageLoader.displayImage(mAvatar, user.avatar);
        }
    }

}
