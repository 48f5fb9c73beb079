/*
 * Draws a horizontal row of filled circles with the focused index in one color and the rest in
 * another. Count, radius, gap and colors come from styled attributes or the package setters.
 * onMeasure sizes the row from count, radius and gap unless the parent fixes a dimension, and
 * onDraw lays the dots out left to right from the view's top-left corner.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talribex.swingers.R;

public class HorizontalDotView extends View {

    private int focusedPos = 1;

    private int dotRadius = 10;
    private int dotGap = 10;

    private int focusedColor = Color.RED;
    private int unfocusedColor = Color.LTGRAY;

    private int dotCount;

    private Paint dotPaint;

    public HorizontalDotView(Context context) {
        this(context, null);
    }

    public HorizontalDotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HorizontalDotView);
        // Attribute indices 0 to 4 map to count, radius, gap, focused color and unfocused color.
        // Each falls back to the same default as its field.
        dotCount = array.getInt(0, 1);
        dotRadius = array.getDimensionPixelSize(1, 10);
        dotGap = array.getDimensionPixelSize(2, 10);
        focusedColor = array.getColor(3, Color.RED);
        unfocusedColor = array.getColor(4, Color.LTGRAY);
        array.recycle();

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Radius, gap and colors only take effect at the next measure or draw; these setters neither
     * invalidate nor request layout.
     */
    void setDotRadius(int dotRadius) {
        this.dotRadius = dotRadius;
    }

    void setDotGap(int dotGap) {
        this.dotGap = dotGap;
    }

    void setFocusedColor(int focusedColor) {
        this.focusedColor = focusedColor;
    }

    void setUnFocusedColor(int unfocusedColor) {
        this.unfocusedColor = unfocusedColor;
    }

    /**
     * Only the colors change, so a redraw is enough and no relayout is needed.
     */
    public void setFocusedPos(int pos) {
        this.focusedPos = pos;
        invalidate();
    }

    public void setDotCount(int dotCount) {
        if (this.dotCount != dotCount) {
            this.dotCount = dotCount;
            // The wrap-content width depends on the count, so a new measure is needed as well as a
            // redraw.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        //set measuredWidth
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            if (dotCount == 1) {
                measuredWidth = dotRadius * 2;
            } else {
                // For example, 3 dots of radius 6 with gap 30 give 6 * 2 * 3 + 2 * 30 = 96 px.
                measuredWidth = dotRadius * 2 * dotCount + (dotCount - 1) * dotGap;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = dotRadius * 2;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot centres start one radius in from the top-left corner and step by one gap plus one
        // diameter. Radius 6 and gap 30 give centres at 6, 48 and 90, with the last dot ending at
        // 96.
        int x = dotRadius;
        int y = dotRadius;

        for (int i = 0; i < dotCount; i++) {
            // A focused position outside 0..dotCount-1 leaves every dot in the unfocused color.
            if (i == focusedPos) {
                dotPaint.setColor(focusedColor);
            } else {
                dotPaint.setColor(unfocusedColor);
            }

            canvas.drawCircle(x, y, dotRadius, dotPaint);
            x += (dotGap + dotRadius * 2);
        }

        canvas.save();
    }
}
