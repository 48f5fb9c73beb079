/*
 * Generic ListView adapter backed by a List. getView inflates the layout from getLayoutId() only
 * when no recycled view is passed in, then hands the view, the item and the position to bindView.
 * A null list counts as zero rows.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {
    final private Object lock = new Object();

    private Context context;
    private List<T> items;

    public BaseItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (null == items) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an id follows the slot rather than the item when the
        // data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, getLayoutId(), null);
        }
        // A position past the end of the list returns the view without binding it.
        if (position < items.size()) {
            bindView(convertView, items.get(position), position);
        }
        return convertView;
    }

    public abstract int getLayoutId();

    public abstract void bindView(View view, T item, int position);
}
