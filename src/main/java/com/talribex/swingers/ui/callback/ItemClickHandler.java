/*
 * Passes each AdapterView item click unchanged to onItemClicked, so a subclass implements only
 * that method.
 */
package com.talribex.swingers.ui.callback;

import android.widget.AdapterView;
import android.view.View;

/**
 * An item click listener whose subclasses implement onItemClicked.
 */
public abstract class ItemClickHandler implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(parent, view, position, id);
    }

    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);
}
