/*
 * Draws a circular progress ring: a full circle in the background color, with an arc in the
 * progress color on top. The arc starts at the top and sweeps clockwise by percent of 360 degrees.
 * The view is always measured square. setPercent either animates percent to a new value or sets it
 * directly, redrawing either way.
 */
package com.talribex.swingers.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.talribex.swingers.R;

/**
 * 圆形进度条
 */
public class CircleView extends View {

    private static int DEFAULT_SIZE = 100;
    /**
     * Read in pixels from the first CircleView styled attribute. The ring is inset by half of it
     * so the stroke is not clipped at the edges.
     */
    private int strokeWidth = 10;//画笔宽度
    private Paint paint;
    private RectF arcBounds = new RectF();
    private float percent;
    private int progressColor = Color.RED;
    private int backgroundColor = Color.BLUE;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0);
            strokeWidth = typedArray.getDimensionPixelSize(0, strokeWidth);
            progressColor = typedArray.getColor(1, progressColor);
            backgroundColor = typedArray.getColor(2, backgroundColor);
            typedArray.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 取宽高中的最小值
        int min = Math.min(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));

        setMeasuredDimension(min, min);
    }

    private int measureSize(int measureSpec) {
        // Example: wrap_content (AT_MOST) inside a 300 px parent gives min(100, 300) = 100, an
        // exact 300 gives 300, and UNSPECIFIED keeps 100.
        int size = DEFAULT_SIZE;

        int mode = MeasureSpec.getMode(measureSpec);
        int parentSize = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            size = parentSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            size = Math.min(size, parentSize);
        }
        return size;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        float centerX = w / 2;
        float centerY = h / 2;
        // Uses integer halves. For a 100x100 view with a 10 px stroke, the radius is 50 - 5 = 45,
        // so the stroke's outer edge touches the view's edge.
        float readius = w > h ? h / 2 : w / 2;

        int halfStroke = strokeWidth / 2;
        readius = readius - halfStroke;
        if (readius < 0) return;

        //background
        paint.setColor(backgroundColor);
        canvas.drawCircle(centerX, centerY, readius, paint);

        int start = 0;
        paint.setColor(Color.BLUE);
        // The arc's oval spans the full width and height, so it lines up with the background
        // circle only when the view is square, which onMeasure arranges.
        arcBounds.left = start + halfStroke;
        arcBounds.top = start + halfStroke;
        arcBounds.right = w - halfStroke;
        arcBounds.bottom = h - halfStroke;
        float sweepAngle = 360f * percent;

        //progress
        paint.setColor(progressColor);
        // 270 degrees is the top of the oval. A percent of 0.25 gives a 90 degree arc, clockwise
        // from twelve to three o'clock.
        canvas.drawArc(arcBounds, 270, sweepAngle, false, paint);
    }

    /**
     * 进度百分比
     *
     * @param percent 0.0f ~ 1.0f
     */
    public void setPercent(float percent) {
        // Out-of-range values are ignored and leave the current progress unchanged.
        if (percent < 0 || percent > 1) return;

        // A visible view animates from the current percent over 800 ms, accelerating and redrawing
        // on each frame. A hidden view takes the value at once and shows it on its next draw.
        if (isShown()) {
            AccelerateInterpolator interpolator = new AccelerateInterpolator();
            ValueAnimator percentAnimator = ValueAnimator.ofFloat(this.percent, percent);
            percentAnimator.setDuration(800);
            percentAnimator.setInterpolator(interpolator);
            percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CircleView.this.percent = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            percentAnimator.start();
        } else {
            this.percent = percent;
            invalidate();
        }
    }

}
