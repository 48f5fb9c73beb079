/*
 * Builds and wires a ListView for a SwipeRefreshActivity without subclassing the activity.
 * createView inflates the list layout, and setupListView installs a click listener and a scroll
 * listener. The scroll listener turns the activity's pull-to-refresh on only while the list sits
 * at its top. Clicks are converted to adapter positions before they reach the ItemClickCallback.
 * setAdapter and getListView depend on createView, since only createView stores the list.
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

public class ListViewHelper {

    public ListViewHelper(SwipeRefreshActivity activity) {
        this.activity = activity;
    }

    private ListView listView;
    private ListAdapter adapter;
    /**
     * Receives converted item clicks; while this is null, clicks are ignored.
     */
    private ItemClickCallback fragment;
    private SwipeRefreshActivity activity;

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // position relative to the adapter, header views excluded
            position -= ((ListView) parent).getHeaderViewsCount();
            // Example: with one header, tapping the header gives -1 and is dropped, while tapping
            // the third row overall gives adapter position 1.
            if (position < 0 || fragment == null) return;
            fragment.onItemClick((ListView) parent, view, position, id);
        }
    };

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        setupListView(listView);
        return listView;
    }

    public void setupListView(ListView listView) {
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
                // Example: the first item is index 0 but scrolled 12 px up, so its top is -12 and
                // refresh is disabled. An empty list counts as top 0 and keeps refresh enabled.
                activity.setRefreshEnabled(firstVisibleItem == 0 && top >= 0);
            }
        });
    }

    public ListView createListView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with the container as layout parent but not attached; the caller adds the
        // returned view.
        return (ListView) inflater.inflate(R.layout.listview, container, false);
    }

    /**
     * set adapter to listView
     *
     * @param adapter
     */
    public void setAdapter(ListAdapter adapter) {
        synchronized (this) {
            this.adapter = adapter;
            // listView is null until createView runs, so the adapter can only be set after that.
            listView.setAdapter(this.adapter);
        }
    }

    /**
     * @return Returns the list view
     */
    public ListView getListView() {
        return listView;
    }

    public interface ItemClickCallback {
        void onItemClick(ListView l, View v, int position, long id);
    }
}
