/*
 * Connects this activity to its recycler adapter as a list-state listener only between onResume
 * and onPause, and does nothing while the adapter is null.
 */
package com.talribex.swingers.ui.base;

import com.talribex.swingers.ui.adapter.BaseRecyclerAdapter;
import com.talribex.swingers.ui.widget.ListStateListener;

public abstract class LoadingListActivity extends LoadingActivity implements ListStateListener {
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setWidget(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // The cast selects the ListStateListener overload of setWidget for the null argument.
            adapter.setWidget((ListStateListener) null);
        }
    }

}
