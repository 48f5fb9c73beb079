/*
 * Binds a HomeBannerViewHolder to its banner image and badge text through required id lookups.
 * unbind nulls both fields.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class HomeBannerViewHolder$$ViewBinder<T extends com.talribex.swingers.ui.viewholder.HomeBannerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_banner_image, "field 'mSdvBanner'");
    target.mSdvBanner = finder.castView(view, R.id.home_banner_image, "field 'mSdvBanner'");
    // The badge view must be in the layout even for banners with no count, because the holder only
    // hides it.
    view = finder.findRequiredView(source, R.id.badge, "field 'mTvBadge'");
    target.mTvBadge = finder.castView(view, R.id.badge, "field 'mTvBadge'");
  }

  @Override public void unbind(T target) {
    target.mSdvBanner = null;
    target.mTvBadge = null;
  }
}
