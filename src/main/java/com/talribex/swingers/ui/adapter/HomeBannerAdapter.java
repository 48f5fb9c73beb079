package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.ui.viewholder.HomeBannerViewHolder;

import java.util.List;

public class HomeBannerAdapter extends BaseItemAdapter<Banner> {

    public HomeBannerAdapter(Context context, List<Banner> items) {
        super(context, items);
    }

    @Override
    public void bindView(View convertView, Banner banner, int position) {
        HomeBannerViewHolder holder = null;
        // The holder is cached in the view's tag, so a recycled row reuses it. A tag of any other
        // type is replaced.
        if (convertView.getTag() instanceof HomeBannerViewHolder) {
            holder = (HomeBannerViewHolder) convertView.getTag();
        } else {
            holder = new HomeBannerViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.bind(banner);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_home_banner;
    }
}
