/*
 * Generic ListView adapter like BaseItemAdapter, except that the constructor receives the row
 * layout id and every row uses that one layout. Recycled views are reused, and each row is filled
 * by bindView.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ResourceListAdapter<T> extends BaseAdapter {
    final private Object lock = new Object();

    private Context context;
    private int layoutId;
    private List<T> items;

    public ResourceListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getView for one.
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
        // The position itself is the id, so an id does not stay with its item when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, layoutId, null);
        }
        // A position past the end of the list returns the view without binding it.
        if (position < items.size()) {
            bindView(convertView, items.get(position), position);
        }
        return convertView;
    }

    public abstract void bindView(View view, T item, int position);
}
