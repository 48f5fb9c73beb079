/*
 * Shows a same-city user row with an optional partner summary under it. The constructor hands the
 * same item view to a RegisterUserItemViewHolder, which fills the user part. bindData then shows
 * or hides the partner block. The partner line comes from
 * UserAndPartnerItemViewHolder.buildPartnerText, so both holders format partners the same way.
 */
package com.talribex.swingers.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SameCityUserItemViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.partner_layout) View partnerLayout;
    @Bind(R.id.partner_text) TextView partnerText;
    @Bind(R.id.partner_avatar) SimpleDraweeView sdvAvatar;

    /**
     * Wraps the same item view as this holder, so both write into one row layout.
     */
    RegisterUserItemViewHolder registerItemViewHolder;

    public SameCityUserItemViewHolder(View itemView) {
        super(itemView);

        registerItemViewHolder = new RegisterUserItemViewHolder(itemView);
    }

    public void bindData(User user, Partner partner) {
        registerItemViewHolder.bindUser(user);

        // A null partner collapses the whole block, so a recycled row drops any partner from its
        // previous bind.
        if (partner == null) {
            UiUtils.setVisibleOrGone(partnerLayout, false);
        } else {
            UiUtils.setVisibleOrGone(partnerLayout, true);

            // An empty avatar hides only the image; the partner text below is still filled.
            if (TextUtils.isEmpty(partner.avatar)) {
                UiUtils.setVisibleOrGone(sdvAvatar, false);
            } else {
                UiUtils.setVisibleOrGone(sdvAvatar, true);
                ImageLoader.displayImage(sdvAvatar, partner.avatar);
            }

            TextViews.setText(partnerText, UserAndPartnerItemViewHolder.buildPartnerText(partner));
        }
    }
}
