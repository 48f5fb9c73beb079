/*
 * Generic RecyclerView adapter that holds a context, an item list and an optional
 * ListStateListener. Holders are created through createListViewHolder, which subclasses override
 * because the base version returns null. Binding goes through bindViewHolder, whose base version
 * only passes the listener to the holder, so an override should call super or attachWidget to keep
 * that link.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talribex.swingers.ui.viewholder.BaseListViewHolder;
import com.talribex.swingers.ui.widget.ListStateListener;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    private Context context;
    private List<T> items;
    private LayoutInflater inflater;

    private ListStateListener widget;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    public BaseListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // No null check is made here, so the list must not be null.
        return this.items.size();
    }

    /**
     * @param position item position
     * @return 根据位置获取数据
     */
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a BaseListViewHolder, or this cast throws.
        bindViewHolder((BaseListViewHolder) holder, position);
    }

    public void bindViewHolder(BaseListViewHolder holder, int position) {
        attachWidget(holder);
    }

    public void attachWidget(BaseListViewHolder holder) {
        // widget is null until setWidget is called, and it is passed to the holder as it is.
        holder.setStateListener(widget);
    }

    /**
     * 外部控制状态的 widget
     */
    public void setWidget(ListStateListener widget) {
        this.widget = widget;
    }
}
