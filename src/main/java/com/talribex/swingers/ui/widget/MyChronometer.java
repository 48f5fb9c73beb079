/*
 * Chronometer subclass whose only change is how window visibility reaches the base class; its
 * constructors forward unchanged.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {


    public MyChronometer(final Context context) {
        super(context);
    }

    public MyChronometer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // Always report the window as visible so the chronometer keeps running
    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}
