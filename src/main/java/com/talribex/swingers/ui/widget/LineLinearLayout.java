/*
 * Draws up to four border lines over a LinearLayout and records where each touch began. The
 * constructor reads line width, color, which sides to draw, inset flags and side margins from the
 * LineLayout styleable, then builds one Paint, and onDraw turns these plus padding and size into
 * line coordinates. Size comes from onSizeChanged and padding is read once on the first draw. The
 * border can be hidden or recolored later through setters that redraw only on a real change, and
 * the ACTION_DOWN position is kept for the long-click getters.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.LongClickPosition;
import com.talribex.swingers.ui.widget.scrollview.BorderScrollView;

public class LineLinearLayout extends LinearLayout implements LongClickPosition, BorderScrollView {
    private Paint paint;
    private float lineWidth = 1f;
    private final int defaultBorderColor = 0xffdddddd;
    private int borderColor = 0xffdddddd;
    private boolean borderVisible = true;
    private boolean drawTop = false;
    private boolean drawBottom = true;
    private boolean drawLeft=false;
    private boolean drawRight =false;
    private boolean insetTop = true;
    private boolean insetLeft = true;
    private boolean insetRight = true;
    private boolean insetBottom = true;
    private int leftMargin;
    private int rightMargin;
    private int width;
    private int height;
    private float touchX;
    private float touchY;
    private boolean useFullHeight;
    /**
     * Set until the first onDraw, which copies padding and size into the fields below; padding
     * changed after that first draw does not move the lines.
     */
    private boolean needsInit = true;
    private int paddingTop, paddingLeft, paddingRight, paddingBottom;
    /**
     * Half the stroke width: a stroke is centered on its path, so each line is moved this far
     * inward to stay inside the view.
     */
    private float halfLineWidth;


    public LineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        // Starting width from the line_width dimension, used as the default when the layout sets
        // no width attribute at index 10.
        lineWidth = resources.getDimensionPixelSize(R.dimen.line_width);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
        // Indices are positions in the LineLayout styleable; most getters pass the field's current
        // value as default, so the initializers above still apply when an attribute is absent.
        useFullHeight = styledAttributes.getBoolean(0, false);

        insetLeft = styledAttributes.getBoolean(2, insetLeft);
        insetRight = styledAttributes.getBoolean(3, insetRight);
        insetBottom = styledAttributes.getBoolean(4, insetBottom);
        insetTop = styledAttributes.getBoolean(1, insetTop);

        borderColor = styledAttributes.getColor(5, borderColor);

        drawTop = styledAttributes.getBoolean(6, drawTop);

        drawBottom = styledAttributes.getBoolean(9, drawBottom);

        drawLeft = styledAttributes.getBoolean(7, false);
        drawRight = styledAttributes.getBoolean(8, false);

        lineWidth = styledAttributes.getDimensionPixelSize(10, (int) lineWidth);

        leftMargin = styledAttributes.getDimensionPixelSize(11, leftMargin);
        rightMargin = styledAttributes.getDimensionPixelSize(12, rightMargin);

        // The TypedArray goes back to the pool here, so it must not be read after this line.
        styledAttributes.recycle();

        // Computed only after the final line width is known, since the attribute may have replaced
        // the resource value.
        halfLineWidth = lineWidth / 2f;
        initPaint();
        // Layouts skip onDraw by default; clearing this flag makes the border drawing run.
        setWillNotDraw(false);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized pass keeps the last real size, so lines are never placed against a width or
        // height of 0.
        if (w > 0 && h > 0) {
            this.height = h;
            this.width = w;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsInit) {
            needsInit = false;
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingBottom = getPaddingBottom();
            paddingTop = getPaddingTop();
            height = getHeight();
            width = getWidth();
        }
        if (borderVisible) {
            if (useFullHeight) {
                // With useFullHeight the current height is read on every draw instead of using the
                // cached value.
                height = getHeight();
            }
            paint.setColor(borderColor);
            // Example with lineWidth 2, paddingLeft 16, leftMargin 8: inset gives 1 + 16 + 8 = 25,
            // no inset gives 1 + 8 = 9; leftMargin is added in both cases.
            float left = (insetLeft ? halfLineWidth + paddingLeft:halfLineWidth)+leftMargin;
            // Example with width 400, paddingRight 16, rightMargin 4, lineWidth 2: inset gives 400
            // - 16 - 4 - 1 = 379, no inset gives 400 - 4 - 1 = 395.
            float right = (insetRight ? width - paddingRight-rightMargin - halfLineWidth : width -rightMargin-halfLineWidth);
            // Bottom and top ignore the side margins; only padding and the half stroke move them.
            float bottom = (insetBottom ? height - paddingBottom - halfLineWidth : height - halfLineWidth);
            float top = insetTop ? halfLineWidth+paddingTop:halfLineWidth;
            if (drawBottom)
                canvas.drawLine(left, bottom, right, bottom, paint);
            if (drawTop)
                canvas.drawLine(left, top, right, top, paint);
            // Vertical sides run between the same top and bottom as the horizontal lines, so the
            // corners meet.
            if(drawLeft)
                canvas.drawLine(left,top,left,bottom,paint);
            if(drawRight)
                canvas.drawLine(right,top,right,bottom,paint);
        }
    }

    @Override
    public void setBorderVisible(boolean borderVisible) {
        // Invalidates only on an actual change, which avoids needless redraws.
        if (this.borderVisible != borderVisible) {
            this.borderVisible = borderVisible;
            invalidate();
        }
    }

    public void setBorderColor(int color) {
        if (borderColor != color) {
            this.borderColor = color;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press position is stored; the event still goes to the base class, so click and
        // long-click handling is unchanged.
        if(event.getAction()== MotionEvent.ACTION_DOWN){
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
