/*
 * HttpResponse holding the list of Banner records.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Banner;

import java.util.List;

public class BannerResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private List<Banner> banners;

    /**
     * The stored list is returned as is, so every caller shares the same instance.
     */
    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
