/*
 * Fills a home banner tile with its image and a numeric badge.
 */
package com.talribex.swingers.ui.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeBannerViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.home_banner_image)
    SimpleDraweeView mSdvBanner;

    @Bind(R.id.badge)
    TextView mTvBadge;

    public HomeBannerViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Banner banner) {
        // The banner must not be null, because its fields are read without checks.
        ImageLoader.displayImage(mSdvBanner, banner.image_url);
        // The badge shows only for positive counts. Zero or a negative count hides it.
        if (banner.badge > 0) {
            UiUtils.setVisibleOrGone(mTvBadge, true);
            // Counts over 99 collapse to "99+" drawn at 0.8 of normal size. For example, 150 shows
            // a smaller "99+", while 42 shows "42" at full size.
            if (banner.badge > 99) {
                final String badgeText = "99+";
                SpannableString badgeString = new SpannableString(badgeText);
                badgeString.setSpan(new RelativeSizeSpan(0.8f), 0, badgeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvBadge.setText(badgeString);
            } else {
                TextViews.setText(mTvBadge, String.valueOf(banner.badge));
            }
        } else {
            UiUtils.setVisibleOrGone(mTvBadge, false);
        }
    }
}
