/*
 * Adds a load-more footer to the header adapter. A row gets view type 3 when it is the last row
 * and the list item it maps to is null, so callers mark the footer by appending a null to the
 * data. The footer holder's display follows the loading flag set through setLoading. The header
 * hooks here create nothing, and hasHeader() is false unless a subclass overrides it.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.viewholder.BaseListViewHolder;
import com.talribex.swingers.ui.viewholder.LoadMoreViewHolder;

import java.util.List;

public abstract class LoadMoreAdapter<T, VH extends BaseListViewHolder> extends HeaderRecyclerAdapter {
    /** 是否正在加载 */
    private boolean loading = false;

    public LoadMoreAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public BaseListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        // 1: Header, 3: 加载更多
        if (viewType == 1) {
            return createHeaderViewHolder(parent, viewType);
        } else if (viewType == 3) {
            return createLoadMoreViewHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void bindViewHolder(BaseListViewHolder holder, int position) {
        // Only position 0 can be the header, and only when its holder's getItemViewType() equals 1, the header
        // view type.
        if (position == 0 && holder.getItemViewType() == 1) {
            bindHeaderViewHolder(holder, position);
        } else if (holder instanceof LoadMoreViewHolder) {
            if (loading) {
                ((LoadMoreViewHolder) holder).showLabel();
            } else {
                ((LoadMoreViewHolder) holder).showLoading();
            }
        } else {
            attachWidget(holder);
            // Positions move back by one only when a header exists, which turns row positions into
            // data indices.
            bindItemViewHolder((VH) holder, position - (hasHeader() ? 1 : 0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1: Header, 3: 加载更多, 0: 普通项
        if (position == 0 && hasHeader()) {
            return 1;
        } else if (isLoadMorePosition(position)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Example without a header: items [a, b, null] give 3 rows, row 2 is last and getItem(2) is
     * null, so it is the footer. With a header the same list gives 4 rows, and row 3 looks up
     * getItem(2).
     */
    public boolean isLoadMorePosition(int position) {
        if (hasHeader()) {
            return position == getItemCount() - 1 && null == getItem(position - 1);
        } else {
            return position == getItemCount() - 1 && null == getItem(position);
        }
    }

    /**
     * 设置加载状态
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public BaseListViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // No header holder is created here, so a subclass that returns true from hasHeader must
        // override this.
        return null;
    }

    @Override
    public void bindHeaderViewHolder(BaseListViewHolder holder, int position) {

    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    /**
     * "加载更多" holder
     */
    public LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent but not attached, so it takes the parent's
        // layout params and RecyclerView adds it itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more_footer, parent, false);
        return new LoadMoreViewHolder(view);
    }
}
