/*
 * Shows MyTimeline items in a ListView. Each row view keeps a MyTimelineViewHolder in its tag,
 * created the first time and reused when the view is recycled, and every bind passes the item to
 * that holder.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.MyTimeline;
import com.talribex.swingers.ui.viewholder.MyTimelineViewHolder;

import java.util.List;

public class MyTimelineAdapter extends BaseItemAdapter<MyTimeline> {

    public MyTimelineAdapter(Context context, List<MyTimeline> items) {
        super(context, items);
    }

    @Override
    public void bindView(View convertView, MyTimeline item, int position) {
        MyTimelineViewHolder holder = null;
        // instanceof is false for a null tag, so a freshly inflated view gets a new holder.
        if (convertView.getTag() instanceof MyTimelineViewHolder) {
            holder = (MyTimelineViewHolder) convertView.getTag();
        } else {
            holder = new MyTimelineViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.bindTimeline(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_my_timeline;
    }
}
