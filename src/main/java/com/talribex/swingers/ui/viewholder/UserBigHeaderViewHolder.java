/*
 * Shows a user's profile header: nickname, age, credit, height, weight, level, VIP and verify
 * state, gender, sexual orientation and an active subtitle. The annotated fields are filled by the
 * generated binder during construction, so bindAvatar may only be called after construction.
 * bindAvatar runs the parent's avatar binding, then sets every widget from the User. Both branches
 * of each choice set their widget, so a reused header carries nothing over from the previous user,
 * except the orientation icon when the value is outside 0 to 2.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.helper.UserTypeFlags;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserBigHeaderViewHolder extends BaseUserAvatarViewHolder {
    @Bind(R.id.bg_image)
    public SimpleDraweeView mSdvBackground;

    @Bind(R.id.user_nickname_tv)
    TextView mTvNickname;

    @Bind(R.id.user_active_tv)
    TextView mTvActive;

    @Bind(R.id.user_gender)
    SimpleDraweeView mSdvGender;

    @Bind(R.id.user_age)
    TextView mTvAge;

    @Bind(R.id.user_lv)
    SimpleDraweeView mSdvLevel;

    @Bind(R.id.user_vip)
    SimpleDraweeView mSdvVip;

    @Bind(R.id.user_vip_tv)
    TextView mTvVip;

    @Bind(R.id.user_verify)
    SimpleDraweeView mSdvVerify;

    @Bind(R.id.user_verify_tv)
    TextView mTvVerify;

    @Bind(R.id.user_credit)
    TextView mTvCredit;

    @Bind(R.id.user_height)
    TextView mTvHeight;

    @Bind(R.id.user_weight)
    TextView mTvWeight;

    @Bind(R.id.user_sex_orientation)
    SimpleDraweeView mSdvSexOri;

    /**
     * Both colours are read once for each holder instance when it is constructed, not on every
     * bind.
     */
    private int maleColor = ResourceUtils.getColor(R.color.male);
    private int femaleColor = ResourceUtils.getColor(R.color.female);

    public UserBigHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindAvatar(User user) {
        // The parent's avatar binding runs before the header-specific fields are filled.
        super.bindAvatar(user);

        TextViews.setText(mTvNickname, user.nickname);
        TextViews.setText(mTvAge, String.valueOf(user.m_age));
        TextViews.setText(mTvCredit, String.valueOf(user.credit_point));

        // The unit is appended to the raw number, so m_tall 170 gives "170cm", and the same suffix
        // is then passed as the highlighted part with a factor of 0.3f.
        String height = user.m_tall + "cm";
        String weight = user.m_weight + "kg";

        TextViews.setHighlightedText(mTvHeight, height, "cm", 0.3f);
        TextViews.setHighlightedText(mTvWeight, weight, "kg", 0.3f);

        int iconResId;
        // Levels 0 through 8 each map to their own icon. Any other value, whether negative or
        // above 8, falls to the default and shows ic_lv_9.
        switch (user.lv) {
            case 0:
                iconResId = R.drawable.ic_lv_0;
                break;
            case 1:
                iconResId = R.drawable.ic_lv_1;
                break;
            case 2:
                iconResId = R.drawable.ic_lv_2;
                break;
            case 3:
                iconResId = R.drawable.ic_lv_3;
                break;
            case 4:
                iconResId = R.drawable.ic_lv_4;
                break;
            case 5:
                iconResId = R.drawable.ic_lv_5;
                break;
            case 6:
                iconResId = R.drawable.ic_lv_6;
                break;
            case 7:
                iconResId = R.drawable.ic_lv_7;
                break;
            case 8:
                iconResId = R.drawable.ic_lv_8;
                break;
            default:
                iconResId = R.drawable.ic_lv_9;
                break;
        }
        ImageLoader.displayResourceImage(mSdvLevel, iconResId);

        // The icon and the label are always set together, so the two stay consistent for whichever
        // state applies.
        if (user.isVip()) {
            ImageLoader.displayResourceImage(mSdvVip, R.drawable.ic_vip);
            TextViews.setText(mTvVip, "VIP会员");
        } else {
            ImageLoader.displayResourceImage(mSdvVip, R.drawable.ic_not_vip);
            TextViews.setText(mTvVip, "免费会员");
        }

        if (user.isVerify()) {
            ImageLoader.displayResourceImage(mSdvVerify, R.drawable.ic_user_verify);
            TextViews.setText(mTvVerify, "照片认证");
        } else {
            ImageLoader.displayResourceImage(mSdvVerify, R.drawable.ic_user_not_verify);
            TextViews.setText(mTvVerify, "未认证");
        }

        // The result of hasBitTwo picks the gender icon and the text colour of age, height and
        // weight. It is also reused below to work out the orientation icon.
        boolean male = UserTypeFlags.hasBitTwo(user);
        if (male) {
            ImageLoader.displayResourceImage(mSdvGender, R.drawable.ic_sex_male);

            mTvAge.setTextColor(maleColor);
            mTvHeight.setTextColor(maleColor);
            mTvWeight.setTextColor(maleColor);

        } else {
            ImageLoader.displayResourceImage(mSdvGender, R.drawable.ic_sex_female);

            mTvAge.setTextColor(femaleColor);
            mTvHeight.setTextColor(femaleColor);
            mTvWeight.setTextColor(femaleColor);
        }

        int sexOriIconResId;
        // There is no default case. For any value other than 0, 1 or 2, mSdvSexOri keeps whatever
        // image it last showed. Example: male with 1 gives the female icon, and female with 0
        // gives the female icon.
        switch (user.sexual_ori) {
            // 同性
            case 0:
                sexOriIconResId = male ? R.drawable.ic_sex_male : R.drawable.ic_sex_female;
                ImageLoader.displayResourceImage(mSdvSexOri, sexOriIconResId);
                break;

            // 异性
            case 1:
                sexOriIconResId = male ? R.drawable.ic_sex_female : R.drawable.ic_sex_male;
                ImageLoader.displayResourceImage(mSdvSexOri, sexOriIconResId);
                break;

            // 双性
            case 2:
                ImageLoader.displayResourceImage(mSdvSexOri, R.drawable.ic_sex_both);
                break;
        }

        // The subtitle comes from the session-wide formatter, and setTextOrHint decides how
        // mTvActive shows it.
        UiUtils.setTextOrHint(mTvActive, SessionManager.getInstance().formatSubtitle(user));
    }

}
