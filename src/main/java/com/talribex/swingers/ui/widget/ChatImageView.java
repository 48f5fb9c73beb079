/*
 * An ImageView that saves the coordinates of each ACTION_DOWN and reports them through
 * LongClickPosition, so a long-click handler can learn where the press started. The event still
 * goes to ImageView's own handling afterwards.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talribex.swingers.ui.callback.LongClickPosition;

/**
 * 提供获取长按位置接口的ImageView
 */
public class ChatImageView extends ImageView implements LongClickPosition {

    private float touchX;
    private float touchY;

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * handle touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        // The event is passed on whatever its action, so normal click and long-click detection
        // still run.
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
