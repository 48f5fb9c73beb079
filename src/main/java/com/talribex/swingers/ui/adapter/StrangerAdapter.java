/*
 * Shows StrangeUser items in a ListView. Each row view keeps a StrangerItemViewHolder in its tag,
 * created the first time and reused when the view is recycled, and every bind passes the item to
 * it.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.StrangeUser;
import com.talribex.swingers.ui.viewholder.StrangerItemViewHolder;

import java.util.List;

public class StrangerAdapter extends BaseItemAdapter<StrangeUser> {

    public StrangerAdapter(Context context, List<StrangeUser> items) {
        super(context, items);
    }

    @Override
    public void bindView(View convertView, StrangeUser item, int position) {
        StrangerItemViewHolder holder = null;
        // instanceof is false for a null tag, so a freshly inflated view gets a new holder.
        if (convertView.getTag() instanceof StrangerItemViewHolder) {
            holder = (StrangerItemViewHolder) convertView.getTag();
        } else {
            holder = new StrangerItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.bindStranger(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_stranger;
    }
}
