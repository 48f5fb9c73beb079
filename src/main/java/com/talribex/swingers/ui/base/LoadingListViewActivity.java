/*
 * Loading screen whose content is a single ListView: createView builds the list with
 * createListView, then setupListView attaches the item click handler. Clicks are shifted past
 * header views before they reach onItemClick, so subclasses see positions in the adapter's own
 * data.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.ItemClickHandler;

public abstract class LoadingListViewActivity extends LoadingActivity {
    protected ListView listView;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // Example: with one header, a tap at list position 3 reaches onItemClick as 2, while a
            // tap on the header (position 0, giving -1) is dropped.
            final int position2 = position - ((ListView) parent).getHeaderViewsCount();
            if (position2 >= 0) {
                LoadingListViewActivity.this.onItemClick((ListView) parent, view, position2, id);
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        setupListView(listView);
        return listView;
    }

    /**
     * Overrides should call super, or item clicks are no longer delivered.
     */
    protected void setupListView(ListView listView) {
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Subclasses may return a different ListView subtype here; createView passes it to
     * setupListView.
     */
    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(R.layout.listview, container, false);
    }

    protected void onItemClick(ListView parent, View view, int position, long id) {
    }

    public void setAdapter(final ListAdapter adapter) {
        synchronized (this) {
            this.adapter = adapter;
            this.listView.setAdapter(this.adapter);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        // Only replaces the field; the list already in the content frame and its click listener
        // stay as they were.
        this.listView = listView;
    }
}
