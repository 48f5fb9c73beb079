/*
 * A Fresco SimpleDraweeView that remembers where the last touch went down, so code holding it as a
 * LongClickPosition can ask where a long press happened. onTouchEvent records the point and then
 * passes the event on unchanged, and the two getters return that point.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talribex.swingers.ui.callback.LongClickPosition;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 提供获取长按位置接口的DraweeView，用于聊天消息
 */
public class ChatDraweeView extends SimpleDraweeView implements LongClickPosition {

    private float touchX;
    private float touchY;

    public ChatDraweeView(final Context context) {
        super(context);
    }

    public ChatDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public ChatDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is recorded, so the stored point stays where the press began even if
        // the finger drifts before the long click fires. Before any touch, both values are 0.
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
