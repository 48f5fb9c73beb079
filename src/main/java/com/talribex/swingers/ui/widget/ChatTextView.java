/*
 * A TextView that stores the point of each ACTION_DOWN in its own coordinates and exposes it
 * through LongClickPosition, so a long-press handler can place something where the user pressed.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talribex.swingers.ui.callback.LongClickPosition;

/**
 * 提供获取长按位置接口的TextView
 */
public class ChatTextView extends TextView implements LongClickPosition {

    private float touchX;
    private float touchY;

    public ChatTextView(Context context) {
        super(context);
    }

    public ChatTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // MOVE and UP events leave the stored point alone, so it always reflects the start of the
        // latest press. It is 0,0 before the first press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public float getLongClickX() {
        return touchX;
    }

    @Override
    public float getLongClickY() {
        return touchY;
    }
}
