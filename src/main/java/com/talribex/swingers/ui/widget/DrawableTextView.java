/*
 * A TextView that can force all four compound drawables to one width and height read from
 * attributes. That size applies both to drawables from the layout and to any later
 * setCompoundDrawables call. It is used only when both values are non-zero; otherwise drawables
 * keep the bounds they are given.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talribex.swingers.R;

public class DrawableTextView extends TextView {
    /**
     * Both sizes come from indexes 3 and 4 of the CompoundButton styleable, read in pixels, and
     * are 0 when absent.
     */
    private int drawableHeight;
    private int drawableWidth;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, as with the one-argument constructor, both sizes stay 0 and
        // drawables are never resized.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
            drawableWidth = typedArray.getDimensionPixelSize(3, 0);
            drawableHeight = typedArray.getDimensionPixelSize(4, 0);
            typedArray.recycle();

            // Both fields were still 0 while the superclass constructor ran, so drawables set then
            // kept their own bounds. They are resized and set again here.
            if (drawableHeight != 0 && drawableWidth != 0) {
                Drawable[] drawables = getCompoundDrawables();
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
                    }
                }
                setCompoundDrawables(drawables[0],
                        drawables[1],
                        drawables[2],
                        drawables[3]);
            }
        }

    }

    /**
     * Every drawable passed in, including the ones from the constructor loop, gets its bounds
     * reset here from drawableHeight and drawableWidth when both are non-zero. Any bounds the
     * caller set are then overridden. Otherwise the caller's bounds are kept.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {

        // A single zero disables resizing. For example, width 24 with height 0 passes the
        // drawables through untouched.
        if (drawableHeight == 0 || drawableWidth == 0) {
            super.setCompoundDrawables(left, top, right, bottom);
            return;
        }
        if (left != null) {
            left.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (top != null) {
            top.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (right != null) {
            right.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        super.setCompoundDrawables(left, top, right, bottom);

    }
}
