/*
 * Shows a user row with an optional partner summary under it. An inner UserItemViewHolder on the
 * same item view fills the user part, and bindUserAndPartner shows, hides and fills the partner
 * block. The static buildPartnerText also serves SameCityUserItemViewHolder. setBorderVisible acts
 * only when the item root is a BorderScrollView.
 */
package com.talribex.swingers.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.widget.scrollview.BorderScrollView;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserAndPartnerItemViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.partner_layout)  View partnerLayout;
    @Bind(R.id.partner_text)    TextView partnerText;
    @Bind(R.id.partner_avatar)  SimpleDraweeView sdvAvatar;

    /**
     * Built on the same item view, so both holders write into one row layout.
     */
    UserItemViewHolder userItemViewHolder;

    /**
     * Kept for setBorderVisible, which acts only when the item root is a BorderScrollView.
     */
    View rootView;

    public UserAndPartnerItemViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;

        userItemViewHolder = new UserItemViewHolder(itemView);
    }

    public void bindUserAndPartner(User user, Partner partner) {
        userItemViewHolder.bindUser(user);

        // A null partner collapses the whole block, so a recycled row drops an earlier partner.
        if (partner == null) {
            UiUtils.setVisibleOrGone(partnerLayout, false);
        } else {
            UiUtils.setVisibleOrGone(partnerLayout, true);

            // An empty avatar hides only the image; the partner text is still filled.
            if (TextUtils.isEmpty(partner.avatar)) {
                UiUtils.setVisibleOrGone(sdvAvatar, false);
            } else {
                UiUtils.setVisibleOrGone(sdvAvatar, true);
                ImageLoader.displayImage(sdvAvatar, partner.avatar);
            }

            TextViews.setText(partnerText, buildPartnerText(partner));
        }
    }

    public void setBorderVisible(boolean isVisible) {
        if (rootView instanceof BorderScrollView) {
            ((BorderScrollView) rootView).setBorderVisible(isVisible);
        }
    }

    /**
     * Builds, in order, the bracketed relation text, a gender (type 2 gives 男, anything else 女),
     * the age with 岁, work and education, separated by spaces. Example: relation text "R", type 2,
     * m_age 30, m_work "W", m_edu "E" gives "[R] 男 30岁 W E".
     */
    public static String buildPartnerText(Partner partner) {
        StringBuffer partnerText = new StringBuffer();

        partnerText.append(String.format("[%s]", Partner.getRelationText(partner.relation))).append(" ");

        if (partner.type == 2) {
            partnerText.append("男").append(" ");
        } else {
            partnerText.append("女").append(" ");
        }

        partnerText.append(partner.m_age).append("岁").append(" ");
        partnerText.append(partner.m_work).append(" ");
        partnerText.append(partner.m_edu);
        return partnerText.toString();
    }
}
