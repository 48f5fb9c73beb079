/*
 * Lets several listeners share an AbsListView's single OnScrollListener slot. Every event is
 * passed on to each added listener in the order they were added.
 */
package com.talribex.swingers.ui.widget;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One AbsListView.OnScrollListener that passes every event on to all that were added.
 */
public class ScrollDispatcher implements AbsListView.OnScrollListener {

    private final List<AbsListView.OnScrollListener> listeners = new ArrayList<>();

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The loop runs over a copy, so a listener may add or remove listeners during dispatch
        // without a ConcurrentModificationException.
        for (AbsListView.OnScrollListener listener : new ArrayList<>(listeners)) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : new ArrayList<>(listeners)) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
