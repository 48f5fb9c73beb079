package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Banner;

import java.util.List;

/**
 * The discover tab's banner list (BannerPresenter).
 */
public interface BannerView extends PagedView {
    void showBanners(List<Banner> banners);
}
