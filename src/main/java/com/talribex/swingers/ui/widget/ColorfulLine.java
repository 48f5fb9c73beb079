/*
 * Draws a horizontal line, 2dp thick, across the vertical middle of the view, split into eight
 * equal-width segments in a fixed color order.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talribex.swingers.util.DensityUtil;

/**
 * 由多种颜色分段组成的横线
 */
public class ColorfulLine extends View {

    private Paint paint;

    private final int[] colors = new int[]{
            0xFFF8E71C, 0xFF7ED321, 0xFF50E3C2, 0xFFFF6B00,
            0xFF7E00FF, 0xFF89FF00, 0xFF0072FF, 0xFFF3FF00};

    public ColorfulLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ColorfulLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        int px = DensityUtil.dip2px(getContext(), 2);
        paint.setStrokeWidth(px);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();

        float midY = getHeight() / 2.0f;
        // Float division keeps the segments even. An 800 px view gives 100 px each, and 810 px
        // gives 101.25 px, so the last segment still ends at the right edge.
        float colorWidth = width * 1.0f / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawLine(colorWidth * i, midY, colorWidth * (i + 1), midY, paint);
        }
    }
}
