/*
 * Binds one user into a list row: nickname coloured by VIP state, active time, distance, an
 * education and work line, age, and the avatar. The generated binder fills the fields in the
 * constructor, and the root view is kept for the border and click helpers. bindUser overwrites
 * every widget on each call, so a recycled row can be rebound directly. The static colour helpers
 * are also usable without an instance.
 */
package com.talribex.swingers.ui.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.widget.scrollview.BorderScrollView;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserItemViewHolder extends ButterKnifeItemViewHolder {
    @Bind(R.id.user_avatar)
    SimpleDraweeView sdvAvatar;

    @Bind(R.id.nickname_tv)
    TextView tvNickname;

    @Bind(R.id.detail_female)
    TextView tvFemale;

    @Bind(R.id.detail_male)
    TextView tvMale;

    @Bind(R.id.text)
    TextView tvText;

    @Bind(R.id.time)
    TextView tvTime;

    @Bind(R.id.distance)
    TextView tvDistance;

    /**
     * The static block runs at class initialisation, so the colours are resolved once and shared
     * by every holder and both static helpers.
     */
    protected static int textBlackColor;
    protected static int vipNicknameColor;

    static {
        textBlackColor = UiUtils.getColor(R.color.text_black);
        vipNicknameColor = UiUtils.getColor(R.color.vip_nickname_color);
    }

    /**
     * This is built lazily on the first user without an avatar, then reused on later binds.
     */
    Uri defaultAvatarUri;

    View itemView;

    public UserItemViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
    }

    /**
     * 设置 item 的边框是否可见
     */
    public void setBorderVisibility(boolean visibility) {
        // Border visibility changes only when the root is a BorderScrollView; for any other root
        // the call does nothing.
        if (itemView instanceof BorderScrollView) {
            ((BorderScrollView) itemView).setBorderVisible(visibility);
        }
    }

    /**
     * 设置 item 的点击事件
     */
    public void setItemClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }

    public void bindUser(User user) {
        TextViews.setText(tvNickname, user.nickname);
        setVipNicknameColor(tvNickname, user);
        TextViews.setText(tvTime, SessionManager.getInstance().formatActiveTime(user));

        String distance = SessionManager.getInstance().formatDistance(user);
        TextViews.setText(tvDistance, distance);

        // Education is followed by a space and then work. For example, edu "A" with work null
        // gives "A " with a trailing space, and when both are null the text is empty.
        StringBuilder text = new StringBuilder();

        if (user.m_edu != null) {
            text.append(user.m_edu).append(" ");
        }

        if (user.m_work != null) {
            text.append(user.m_work);
        }

        TextViews.setText(tvText, text.toString());

        // Only type 2 puts the age in tvMale; every other type, including unknown ones, uses
        // tvFemale. The other view is hidden, so exactly one of the two is shown.
        if (user.type == 2) {
            TextViews.setText(tvMale, String.valueOf(user.m_age));
            UiUtils.setVisibleOrGone(tvMale, true);
            UiUtils.setVisibleOrGone(tvFemale, false);

        } else {
            TextViews.setText(tvFemale, String.valueOf(user.m_age));
            UiUtils.setVisibleOrGone(tvFemale, true);
            UiUtils.setVisibleOrGone(tvMale, false);
        }

        // Both a null and an empty avatar string lead to the bundled default image.
        if (TextUtils.isEmpty(user.avatar)) {
            if (defaultAvatarUri == null) {
                defaultAvatarUri = ImageLoader.toResourceUri(R.drawable.default_avatar);
            }

            sdvAvatar.setImageURI(defaultAvatarUri);

        } else {
            ImageLoader.displayImage(sdvAvatar, user.avatar);
        }
    }

    /**
     * VIP users get the VIP nickname colour and everyone else gets black text.
     */
    public static void setVipNicknameColor(TextView tv, User user) {
        tv.setTextColor(user.isVip() ? vipNicknameColor : textBlackColor);
    }

    /**
     * This does the same as setVipNicknameColor but takes the VIP flag directly, for callers
     * without a User.
     */
    public static void setNicknameColor(TextView nicknameTv, boolean isVip) {
        nicknameTv.setTextColor(isVip ? vipNicknameColor : textBlackColor);
    }

}
