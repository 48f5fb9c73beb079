/*
 * Shows Task items in a ListView. A TaskViewHolder is created once for each row view, stored in
 * its tag and reused when the view is recycled, and each bind passes the task to it.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Task;
import com.talribex.swingers.ui.viewholder.TaskViewHolder;

import java.util.List;

public class TaskAdapter extends BaseItemAdapter<Task> {

    public TaskAdapter(Context context, List<Task> items) {
        super(context, items);
    }

    @Override
    public void bindView(View convertView, Task task, int position) {
        TaskViewHolder holder = null;
        if (convertView.getTag() instanceof TaskViewHolder) {
            holder = (TaskViewHolder) convertView.getTag();
        } else {
            holder = new TaskViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.bindTask(task);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_task;
    }
}
