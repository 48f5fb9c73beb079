/*
 * TextView that strokes chosen edges with a fixed 2-pixel line in a single color. Only the
 * two-argument constructor reads the side flags and color from the LineLayout styleable, and the
 * other constructors keep all sides off. Size is captured on the first draw and refreshed by
 * onSizeChanged, and drawBorders runs after the text has been drawn.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talribex.swingers.R;

public class LineTextView extends TextView {
    private Paint paint;
    private int borderColor = 0xffdddddd;
    private boolean drawTop = false;
    private boolean drawBottom = false;
    private boolean drawLeft = false;
    private boolean drawRight = false;
    private boolean needsInit = true;
    private int width;
    private int height;

    public LineTextView(Context context) {
        super(context);
        initPaint();
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
        drawTop = styledAttributes.getBoolean(6, drawTop);
        drawBottom = styledAttributes.getBoolean(9, drawBottom);
        drawLeft = styledAttributes.getBoolean(7, drawLeft);
        drawRight = styledAttributes.getBoolean(8, drawRight);
        borderColor = styledAttributes.getColor(5, borderColor);
        styledAttributes.recycle();
        initPaint();
    }

    /**
     * Color is applied once here, so this must run after the attributes are read; no setter
     * changes it later.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsInit) {
            height = getHeight();
            width = getWidth();
            needsInit = false;
        }
        drawBorders(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            this.height = h;
            this.width = w;
        }
    }

    /**
     * Lines sit 1 pixel in from each edge, so the 2-pixel stroke centered there covers pixels 0 to
     * 2. Example for width 100, height 40: the bottom line runs from (1, 39) to (99, 39).
     */
    private void drawBorders(Canvas canvas) {
        if (drawTop)
            canvas.drawLine(1, 1, width - 1, 1, paint);
        if (drawBottom)
            canvas.drawLine(1, height - 1, width - 1, height - 1, paint);
        if (drawLeft)
            canvas.drawLine(1, 1, 1, height - 1, paint);
        if (drawRight)
            canvas.drawLine(width - 1, 1, width - 1, height, paint);

    }
}
