/*
 * Adds an optional header row in front of the list. When hasHeader() is true, position 0 gets view
 * type 1 and the row count grows by one. Every other position is moved back by one before
 * bindItemViewHolder, so the subclass receives data indices. Creating and binding are split into
 * separate hooks for the header and for items.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.talribex.swingers.ui.viewholder.BaseListViewHolder;

import java.util.List;

/**
 * RecyclerView 加入 Header
 */
public abstract class HeaderRecyclerAdapter<T, VH extends BaseListViewHolder> extends BaseRecyclerAdapter {

    public HeaderRecyclerAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public BaseListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        // 1: Header
        if (viewType == 1) {
            return createHeaderViewHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void bindViewHolder(BaseListViewHolder holder, int position) {
        // Checking the holder's view type as well as position 0 means that, with no header,
        // position 0 is bound as an ordinary item.
        if (position == 0 && holder.getItemViewType() == 1) {
            bindHeaderViewHolder(holder, position);
        } else {
            attachWidget(holder);
            // Skips the header slot, as LoadMoreAdapter does.
            bindItemViewHolder((VH) holder, position - (hasHeader() ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 data items with a header give 6 rows, and row 3 binds data index 2.
        int count = getDataCount();
        if (hasHeader()) {
            return count + 1;
        } else {
            return count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1: Header, 0: 普通项
        if (position == 0 && hasHeader()) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getDataCount() {
        // This is the raw list size, without the header row.
        return super.getItemCount();
    }

    public abstract BaseListViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void bindHeaderViewHolder(BaseListViewHolder holder, int position);

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(VH holder, int position);

    public abstract boolean hasHeader();

}
