/*
 * Turns the content of a swipe-refresh activity into a ListView. createView inflates the list, and
 * setupListView adds the click listener, the scroll listener and an optional long-click listener.
 * The scroll listener enables pull-to-refresh only while the first row's top is at or below the
 * list's top edge. Clicks and long clicks are shifted past the header views before they reach the
 * overridable hooks. setAdapter and getListView rely on the list that createView stores.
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

public abstract class SwipeRefreshListViewActivity extends SwipeRefreshActivity {

    private ListView listView;
    private ListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // position relative to the adapter, header views excluded
            position -= ((ListView) parent).getHeaderViewsCount();
            // Example: with one header, the first data row at index 1 becomes position 0, and the
            // header itself gives -1 and is dropped.
            if (position < 0) return;
            onListItemClick((ListView) parent, view, position, id);
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        setupListView(listView);
        return listView;
    }

    protected void setupListView(ListView listView) {
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only while the list is scrolled to the very top
                int top = view.getChildCount() == 0 ? 0
                        : view.getChildAt(0).getTop();
                // Padding is not subtracted, so a first child at top 4 counts as at the top
                // whatever the list's top padding is.
                setRefreshEnabled(firstVisibleItem == 0 && top >= 0);
            }
        });
        // Checked once during setup, so a later change in the answer has no effect.
        if (isLongClickEnabled()) {
            listView.setOnItemLongClickListener(new LongClickListener());
        }
    }

    class LongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            position -= ((ListView) parent).getHeaderViewsCount();
            // A header gives false, which leaves the long press unconsumed.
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


    /**
     * set adapter to listView
     *
     * @param adapter
     */
    public void setAdapter(ListAdapter adapter) {
        synchronized (this) {
            this.adapter = adapter;
            // listView is null until createView runs, so the adapter must be set after it.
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
