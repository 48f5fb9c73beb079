/*
 * Fills one row in a list of registered users: the nickname with VIP colouring, a relative
 * registration time, education and work text, an age badge chosen by user type, and the avatar or
 * a cached default. Every bind resets each view, so a reused row shows nothing left over from its
 * previous user.
 */
package com.talribex.swingers.ui.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.DateUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @description 注册用户列表项
 */
public class RegisterUserItemViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.user_avatar) SimpleDraweeView sdvAvatar;
    @Bind(R.id.nickname_tv) TextView tvNickname;
    @Bind(R.id.detail_female) TextView tvFemale;
    @Bind(R.id.detail_male) TextView tvMale;
    @Bind(R.id.text) TextView tvText;
    @Bind(R.id.time) TextView tvTime;

    View itemView;

    public RegisterUserItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public void bindUser(User user) {
        TextViews.setText(tvNickname, user.nickname);
        UserItemViewHolder.setVipNicknameColor(tvNickname, user);

        String strTime;
        // Any exception while parsing or formatting reg_date leaves the time text empty instead of
        // failing the whole bind. On success the relative time gets a "注册" suffix.
        try {
            strTime = DateUtils.formatTimeAgo(DateUtils.parseDate(user.reg_date));
            strTime = String.format("%s注册", strTime);
        } catch (Exception e) {
            strTime = "";
        }
        TextViews.setText(tvTime, strTime);

        // The space is added only after an education value. A user with work alone shows just the
        // work text, and one with neither shows an empty line.
        StringBuilder sb = new StringBuilder();
        if(user.m_edu != null) sb.append(user.m_edu).append(" ");
        if(user.m_work != null) sb.append(user.m_work);
        TextViews.setText(tvText, sb.toString());

        // Type 2 uses the male badge; any other value uses the female badge. The unused badge is
        // hidden every time.
        if(user.type == 2) {
            TextViews.setText(tvMale, String.valueOf(user.m_age));
            UiUtils.setVisibleOrGone(tvMale, true);
            UiUtils.setVisibleOrGone(tvFemale, false);
        } else {
            TextViews.setText(tvFemale, String.valueOf(user.m_age));
            UiUtils.setVisibleOrGone(tvFemale, true);
            UiUtils.setVisibleOrGone(tvMale, false);
        }
        if (TextUtils.isEmpty(user.avatar)) {
            if (avatarUri == null) {
                avatarUri = ImageLoader.toResourceUri(R.drawable.default_avatar);
            }
            sdvAvatar.setImageURI(avatarUri);
        } else {
            ImageLoader.displayImage(sdvAvatar, user.avatar);
        }
    }

    /**
     * Default avatar URI for this holder. It is created on the first bind of a user with no avatar
     * and reused on later binds.
     */
    Uri avatarUri;
}
