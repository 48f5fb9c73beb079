/*
 * A FrameLayout whose normal setVisibility silently drops GONE requests, so that path can switch
 * it between VISIBLE and INVISIBLE but never remove it from layout. setSupportVisibility bypasses
 * the filter and is the only way here to apply GONE.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 不接受GONE状态的FrameLayout，用于聊天窗口
 */
public class ChatFrameLayout extends FrameLayout {

    public ChatFrameLayout(final Context context) {
        super(context);
    }

    public ChatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == GONE) {
            return;
        }

        super.setVisibility(visibility);
    }

    public void setSupportVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
