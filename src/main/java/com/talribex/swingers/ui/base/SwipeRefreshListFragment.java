/*
 * Uses a ListView as the content of the swipe-refresh fragment. setupListView installs a click
 * listener, a scroll listener and, if isLongClickEnabled returns true at setup, a long-click
 * listener. Each listener maps the row to an adapter position by subtracting the header views.
 * Scrolling enables pull-to-refresh only at the top and then forwards to the onListScroll hook.
 * setAdapter and getListView rely on the list that createContentView stores during onCreateView.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.ItemClickHandler;

public abstract class SwipeRefreshListFragment extends SwipeRefreshFragment {

    private ListView listView;
    private ListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // position relative to the adapter, header views excluded
            position -= ((ListView) parent).getHeaderViewsCount();
            // Header rows give negative positions and are ignored. Example: with two headers,
            // tapping the fifth row gives adapter position 2.
            if (position < 0) return;
            onListItemClick((ListView) parent, view, position, id);
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        setupListView(listView);
        return listView;
    }

    protected void setupListView(ListView listView) {
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                SwipeRefreshListFragment.this.onListScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only while the first item sits at the top padding
                int topPadding = view.getPaddingTop();
                int top = view.getChildCount() == 0 ? 0
                        : (view.getChildAt(0).getTop() - topPadding);
                // Example: with top padding 8, a first child at top 8 gives 0, so refresh stays
                // enabled; a child at top 5 gives -3 and disables it.
                setRefreshEnabled(firstVisibleItem == 0 && top >= 0);
                SwipeRefreshListFragment.this.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // Read once here, so changing the override's answer after setup has no effect.
        if (isLongClickEnabled()) {
            listView.setOnItemLongClickListener(new LongClickListener());
        }
    }

    class LongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            position -= ((ListView) parent).getHeaderViewsCount();
            // Returning false for a header leaves the long press unconsumed, as the default
            // onListItemLongClick does for every row.
            return position < 0 ? false : onListItemLongClick((ListView) parent, view, position, id);
        }
    }

    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(R.layout.listview, container, false);
    }

    protected void onListItemClick(ListView listView, View v, int position, long id) {

    }

    protected boolean onListItemLongClick(ListView listView, View v, int position, long id) {
        return false;
    }

    public boolean isLongClickEnabled() {
        return false;
    }


    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected void onListScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * set adapter to listView
     *
     * @param adapter
     */
    public void setAdapter(ListAdapter adapter) {
        synchronized (this) {
            this.adapter = adapter;
            listView.setAdapter(this.adapter);
        }
    }

    /**
     * @return Returns the list view
     */
    public ListView getListView() {
        return listView;
    }
}
