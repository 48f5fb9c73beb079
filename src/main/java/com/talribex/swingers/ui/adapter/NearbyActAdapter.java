/*
 * Shows Act items in a ListView and passes one shared keyword to every row's holder together with
 * the item. Each holder is cached in its view's tag and reused when the view is recycled.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.ui.viewholder.NearbyActViewHolder;

import java.util.List;

public class NearbyActAdapter extends BaseItemAdapter<Act> {
    public String keyword;

    public NearbyActAdapter(Context context, List<Act> items) {
        super(context, items);
    }

    @Override
    public void bindView(View convertView, Act item, int position) {
        NearbyActViewHolder holder = null;
        if (convertView.getTag() instanceof NearbyActViewHolder) {
            holder = (NearbyActViewHolder) convertView.getTag();
        } else {
            holder = new NearbyActViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Every row is bound with whatever keyword is set at the moment it is bound.
        holder.bindAct(item, keyword);

    }

    /**
     * A new keyword shows only on rows bound after this call, for example after
     * notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_nearby_party;
    }
}
