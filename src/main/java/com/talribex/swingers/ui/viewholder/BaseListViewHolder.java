package com.talribex.swingers.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.ui.widget.ListStateListener;

/**
 * RecyclerView holder that binds its @Bind fields from the row and carries the list's
 * ListStateListener (set by BaseRecyclerAdapter on every bind).
 */
public class BaseListViewHolder extends RecyclerView.ViewHolder {

    protected ListStateListener stateListener;

    public BaseListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setStateListener(ListStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
