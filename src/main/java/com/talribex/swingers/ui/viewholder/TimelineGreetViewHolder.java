/*
 * Shows one greeting left on a timeline post. It fills the sender's nickname with a VIP color, an
 * age label in a male or female view, the avatar, the content and a relative time. It then shows
 * either the post's first thumbnail or a source text. Each bind sets the visibility of both pairs
 * of alternative views, so recycled rows show no leftovers.
 */
package com.talribex.swingers.ui.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.DateUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

public class TimelineGreetViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.user_avatar)         SimpleDraweeView sdvAvatar;
    @Bind(R.id.nickname_tv)         TextView tvNickname;
    @Bind(R.id.detail_female)       TextView tvFemale;
    @Bind(R.id.detail_male)         TextView tvMale;
    @Bind(R.id.greet_content)       TextView tvContent;
    @Bind(R.id.greet_time)          TextView tvTime;
    @Bind(R.id.greet_source)        TextView tvSource;
    @Bind(R.id.greet_image)         SimpleDraweeView sdvImage;

    /**
     * Created once through ImageLoader.toResourceUri on the first user without an avatar, then
     * reused.
     */
    Uri defaultAvatarUri;

    public TimelineGreetViewHolder(View view) {
        super(view);
    }

    public void bindGreet(TimelineGreet greet) {
        User user = greet.user;

        TextViews.setText(tvNickname, user.nickname);
        UserItemViewHolder.setVipNicknameColor(tvNickname, user);

        // Type 2 shows m_age in the male view. Every other type, including 0, shows it in the
        // female view.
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
            sdvAvatar.setImageURI(defaultAvatarUri);
        } else {
            ImageLoader.displayImage(sdvAvatar, user.avatar);
        }

        TextViews.setText(tvContent, greet.content);
        // ctime is in seconds. The 1000L factor makes the product long, so a value of 3000000
        // gives 3,000,000,000 ms instead of overflowing int.
        TextViews.setText(tvTime, DateUtils.formatTimeAgo(new Date(greet.ctime * 1000L)));

        // The thumbnail shows only when the post and its picture list exist and the list is
        // non-empty. Otherwise the source text shows, so exactly one of the two is visible.
        if (greet.timeline != null && greet.timeline.min_picture_urls != null && greet.timeline.min_picture_urls.size() != 0) {
            UiUtils.setVisibleOrGone(sdvImage, true);
            UiUtils.setVisibleOrGone(tvSource, false);

            ImageLoader.displayImage(sdvImage, greet.timeline.min_picture_urls.get(0));
        } else {
            UiUtils.setVisibleOrGone(sdvImage, false);
            UiUtils.setVisibleOrGone(tvSource, true);
            TextViews.setText(tvSource, greet.source);
        }
    }
}
