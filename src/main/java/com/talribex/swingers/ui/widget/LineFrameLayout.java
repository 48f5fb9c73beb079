/*
 * FrameLayout that draws configurable border lines inside its padding and margins, and remembers
 * where the last touch went down so a long-click handler can ask for that point. Border sides,
 * color, width, margins and whether each padding is honored come from LineLayout attributes.
 * Padding and size are captured on the first draw, size is refreshed by onSizeChanged, and
 * setBorderVisible or setBorderColor trigger a redraw.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.LongClickPosition;
import com.talribex.swingers.ui.widget.scrollview.BorderScrollView;

/**
 * 可配置边框的 FrameLayout
 */
public class LineFrameLayout extends FrameLayout implements LongClickPosition, BorderScrollView {

	private final int defaultBorderColor = 0XFFDDDDDD;

	private int borderColor = defaultBorderColor;

	private boolean borderVisible = true;
	private boolean fullHeight;
	private boolean useLeftPadding = true;
	private boolean useRightPadding = true;
	private boolean useBottomPadding = true;
	private boolean useTopPadding = true;
	private boolean topBorder = false;
	private boolean bottomBorder = true;
	private boolean leftBorder = false;
	private boolean rightBorder = false;

	private float borderWidth = 1f;
	private boolean firstDraw = true;	// 判断是不是第一次绘制

	private int paddingLeft;
	private int paddingRight;
	private int paddingBottom;
	private int paddingTop;

	private Paint borderPaint;
	private float halfStroke;
	private int viewHeight;
	private int viewWidth;
	private float touchX;
	private float touchY;
	private int marginLeft;
	private int marginRight;

	public LineFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources resources = context.getResources();
		// The dimen resource is only the default; attribute index 10 below can override it.
		borderWidth = resources.getDimensionPixelSize(R.dimen.line_width);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);

		fullHeight = array.getBoolean(0, false);

		useLeftPadding = array.getBoolean(2, useLeftPadding);
		useRightPadding = array.getBoolean(3, useRightPadding);
		useBottomPadding = array.getBoolean(4, useBottomPadding);
		useTopPadding = array.getBoolean(1, useTopPadding);

		borderColor = array.getColor(5, borderColor);

		topBorder =  array.getBoolean(6, topBorder);
		bottomBorder =  array.getBoolean(9, bottomBorder);
		leftBorder =  array.getBoolean(7, false);
		rightBorder =  array.getBoolean(8, false);

		// Attributes 11 and 12 pull the line ends in horizontally without affecting the children's
		// layout.
		borderWidth =  array.getDimensionPixelSize(10, (int)borderWidth);

        marginLeft = array.getDimensionPixelSize(11, marginLeft);
        marginRight = array.getDimensionPixelSize(12, marginRight);

        array.recycle();

		// A stroke is centred on its coordinate. Insetting every coordinate by half the width
		// keeps the whole line inside the view; a 2 px width gives an inset of 1.
		halfStroke = borderWidth / 2f;
		initPaint();

		// FrameLayout skips onDraw by default, so without this the borders would never appear.
		setWillNotDraw(false);
	}

	private void initPaint() {
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (w > 0 && h > 0) {
			viewHeight = h;
			viewWidth = w;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float startX;
		float endX;
		float topY;
		float bottomY;

		// Padding is read only here, so padding changes made after the first draw do not move the
		// borders. The size read here is later replaced by onSizeChanged.
		if (firstDraw) {
			firstDraw = false;
			paddingLeft = getPaddingLeft();
			paddingRight = getPaddingRight();
			paddingBottom = getPaddingBottom();
			paddingTop = getPaddingTop();
			viewHeight = getHeight();
			viewWidth = getWidth();
		}
        
        if (borderVisible) {
            // With fullHeight set, the height is re-read on every draw instead of relying on the
            // stored value.
            if (fullHeight) {
                viewHeight = getHeight();
            }

            borderPaint.setColor(borderColor);

            // For example, a width of 720, 32 px padding on both sides, no margins and a 2 px
            // border give startX = 33 and endX = 687.
            if (useLeftPadding) {
                startX = paddingLeft + halfStroke + marginLeft;
            } else {
                startX = halfStroke + marginLeft;
            }

            if (useRightPadding) {
                endX = viewWidth - paddingRight - marginRight - halfStroke;
            } else {
                endX = viewWidth - marginRight - halfStroke;
            }

            if (useBottomPadding) {
                bottomY = viewHeight - paddingBottom - halfStroke;
            } else {
                bottomY = viewHeight - halfStroke;
            }

            if (useTopPadding) {
                topY = paddingTop + halfStroke;
            } else {
                topY = halfStroke;
            }

            if (bottomBorder) {
                canvas.drawLine(startX, bottomY, endX, bottomY, borderPaint);
            }

            if (topBorder) {
                canvas.drawLine(startX, topY, endX, topY, borderPaint);
            }

            // The side lines share the same top and bottom points as the horizontal lines, so the
            // corners meet.
            if (leftBorder) {
                canvas.drawLine(startX, topY, startX, bottomY, borderPaint);
            }

            if (rightBorder) {
                canvas.drawLine(endX, topY, endX, bottomY, borderPaint);
            }
        }
    }

    @Override
    public void setBorderVisible(boolean visible) {
        if (borderVisible != visible) {
            borderVisible = visible;
            invalidate();
        }
    }

    public void setBorderColor(int color) {
        if (borderColor != color) {
            borderColor = color;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down position is stored. It stays unchanged through the move events that
        // follow, so a long click reports where the press began.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }

        return super.onTouchEvent(ev);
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
