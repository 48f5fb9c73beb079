/*
 * CheckBox that draws an icon from its styled attributes at intrinsic size, centred in the view.
 * The normal checkbox drawing is painted on top of the icon.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.talribex.swingers.R;

public class ImageCheckBox extends CheckBox {
    
    private Drawable icon;
    
    public ImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageCheckBox);
        icon = array.getDrawable(0);
        array.recycle();

    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (icon != null) {
            int height = icon.getIntrinsicHeight();
            int width = icon.getIntrinsicWidth();
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
        }
        
        // Called after the icon so that the standard button and text draw over it.
        super.onDraw(canvas);
    }
}
