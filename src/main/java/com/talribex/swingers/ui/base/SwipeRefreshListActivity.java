/*
 * Hosts a vertical RecyclerView as the content of a swipe-refresh activity. createView inflates
 * the view and gives it a layout manager. setAdapter hands this activity to the adapter as its
 * ListStateListener before attaching it. Page requests that arrive through onLoadPage go to the
 * onLoadData hook unless ClickDebouncer reports them as too fast. setAdapter needs createView to
 * have stored the RecyclerView first.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.adapter.BaseRecyclerAdapter;
import com.talribex.swingers.ui.widget.ListStateListener;
import com.talribex.swingers.util.ClickDebouncer;

public abstract class SwipeRefreshListActivity extends SwipeRefreshActivity implements ListStateListener {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = createRecyclerView(inflater, container);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    protected RecyclerView createRecyclerView(LayoutInflater inflater, ViewGroup container) {
        return (RecyclerView) inflater.inflate(R.layout.view_recycler, container, false);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        synchronized (this) {
            this.adapter = adapter;
            // setWidget is called before the adapter is attached to the RecyclerView.
            this.adapter.setWidget(this);
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    @Override
    public void onLoadPage(int currentPage) {
        // A request that isFastClick flags is dropped, not deferred, so that page is requested
        // again only by a later call.
        if (!ClickDebouncer.isFastClick()) {
            onLoadData(currentPage);
        }
    }

    /**
     * 加载数据
     *
     * @param currentPage
     */
    public void onLoadData(int currentPage) {

    }

    @Override
    public void onPhotoItemClick(int position) {
    }
}
