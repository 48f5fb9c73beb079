/*
 * ListView that lets several scroll listeners coexist. The first addOnScrollListener installs a
 * ScrollDispatcher as the list's real listener, and later listeners are handed to it.
 * setOnScrollListener goes through the same path instead of replacing, and the scroll and touch
 * listeners passed to the setters are kept so the getters can return them.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiScrollListView extends ListView {

    private OnScrollListener scrollListener;
    private OnTouchListener touchListener;
    private ScrollDispatcher scrollDispatcher;

    public MultiScrollListView(Context context) {
        super(context);
    }

    public MultiScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Adds rather than replaces, so earlier listeners keep receiving events; the getter
        // returns only the latest one.
        addOnScrollListener(onScrollListener);
        this.scrollListener = onScrollListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        this.touchListener = l;
    }

    public OnScrollListener getOnScrollListener(){
        return scrollListener;
    }

    public OnTouchListener getOnTouchListener(){
        return touchListener;
    }

    public void addOnScrollListener(final OnScrollListener onScrollListener) {
        // Created lazily; super is used because this class's own setOnScrollListener would route
        // back into addOnScrollListener.
        if (scrollDispatcher == null) {
            this.scrollDispatcher = new ScrollDispatcher();
            super.setOnScrollListener(this.scrollDispatcher);
        }
        scrollDispatcher.addOnScrollListener(onScrollListener);
    }

    public void removeOnScrollListener(final OnScrollListener onScrollListener) {
        // Nothing to remove when no listener was ever added.
        if (this.scrollDispatcher != null) {
            scrollDispatcher.removeOnScrollListener(onScrollListener);
        }
    }
}
