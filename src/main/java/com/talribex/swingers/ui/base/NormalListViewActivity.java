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

/**
 * The ListView from createListView is the whole content view.
 */
public abstract class NormalListViewActivity extends BaseActivity {
    protected ListView listView;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // Taps on header rows give a negative value here and are ignored.
            final int position2 = position - ((ListView) parent).getHeaderViewsCount();
            if (position2 >= 0) {
                NormalListViewActivity.this.onItemClick((ListView) parent, view, position, id);
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        setupListView(listView);
        return listView;
    }

    protected void setupListView(ListView listView) {
        // Overrides must call super, or item clicks never reach onItemClick.
        listView.setOnItemClickListener(itemClickListener);
    }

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
}
