/*
 * EditText that draws any of the top, bottom, left and right border lines selected through
 * LineLayout attributes. Each line is inset one pixel from the edges and drawn with a two-pixel
 * stroke.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talribex.swingers.R;

/**
 * 可配置边框的 EditText
 */
public class LineEditText extends EditText {

	private int lineColor = 0XFFDDDDDD;

	private boolean topLine = false;
	private boolean bottomLine = false;
	private boolean leftLine = false;
	private boolean rightLine = false;
	private boolean firstDraw = true;	// 判断是不是第一次绘制

	private Paint linePaint;
	private int viewHeight;
	private int viewWidth;

	public LineEditText(Context context) {
		super(context);
		initPaint();
	}

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);

		// The LineLayout indices 6 to 9 select the top, left, right and bottom lines, and index 5
		// the color, as in LineFrameLayout. Only this constructor reads them; the other
		// constructors keep all lines off.
		topLine =  array.getBoolean(6, topLine);
		bottomLine =  array.getBoolean(9, bottomLine);
		leftLine =  array.getBoolean(7, leftLine);
		rightLine =  array.getBoolean(8, rightLine);

		lineColor = array.getColor(5, lineColor);

		array.recycle();
		initPaint();
	}

	public LineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint();
	}

	private void initPaint() {
		this.linePaint = new Paint();
		this.linePaint.setAntiAlias(true);
		this.linePaint.setStrokeWidth(2f);
		// The color is copied into the paint here, so lineColor must already hold its final value
		// before initPaint runs.
		this.linePaint.setColor(lineColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (firstDraw) {
			viewHeight = getHeight();
			viewWidth = getWidth();

			firstDraw = false;
		}

		drawBorders(canvas);
	}
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // A zero-sized callback is ignored so the stored size keeps its last usable value.
        if (w > 0 && h > 0) {
            viewHeight = h;
            viewWidth = w;
        }
    }

	private void drawBorders(Canvas canvas) {
		if (topLine) {
			// Coordinates sit one pixel in, so with the two-pixel stroke each line runs along the
			// view's outer edge.
			canvas.drawLine(1, 1, viewWidth - 1, 1, linePaint);
		}
		if (bottomLine) {
			canvas.drawLine(1, viewHeight - 1, viewWidth - 1, viewHeight - 1, linePaint);
		}
		if (leftLine) {
			canvas.drawLine(1, 1, 1, viewHeight - 1, linePaint);
		}
		if (rightLine) {
			canvas.drawLine(viewWidth - 1, 1, viewWidth - 1, viewHeight - 1, linePaint);
		}
	}
}
