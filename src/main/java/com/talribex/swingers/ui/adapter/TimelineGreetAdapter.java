/*
 * Binds TimelineGreet items to ListView rows. Each row view keeps a TimelineGreetViewHolder in its
 * tag, created the first time and reused when the view is recycled, and every bind passes the
 * greet to that holder.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.ui.viewholder.TimelineGreetViewHolder;

import java.util.List;

/**
 * 时间轴列表适配器
 *
 */

public class TimelineGreetAdapter extends BaseItemAdapter<TimelineGreet> {

    public TimelineGreetAdapter(Context context, List<TimelineGreet> items) {
        super(context, items);
    }

    @Override
    public void bindView(View convertView, TimelineGreet greet, int position) {
        TimelineGreetViewHolder holder = null;
        // instanceof is false for a null tag, so a freshly inflated view gets a new holder.
        if (convertView.getTag() instanceof TimelineGreetViewHolder) {
            holder = (TimelineGreetViewHolder) convertView.getTag();
        } else {
            holder = new TimelineGreetViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.bindGreet(greet);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_timeline_greet;
    }
}
