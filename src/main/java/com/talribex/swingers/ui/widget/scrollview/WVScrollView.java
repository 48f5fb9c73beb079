/*
 * A ScrollView that passes every scroll position change, after its own handling, to one optional
 * listener.
 */
package com.talribex.swingers.ui.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll position change to its listener.
 */
public class WVScrollView extends ScrollView {

    /**
     * The arguments are the new horizontal and vertical scroll offsets and the previous ones, in
     * pixels, as in View.onScrollChanged.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * There is a single listener: setting one replaces the last, and null stops the reports.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public WVScrollView(Context context) {
        super(context);
    }

    public WVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WVScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the ScrollView has finished its own handling before the listener
        // hears of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
