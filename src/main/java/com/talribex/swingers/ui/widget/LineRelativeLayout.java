/*
 * Draws configurable border lines over a RelativeLayout and keeps the position of the latest
 * press. In the constructor, configuration flows from the LineLayout styleable into fields, and a
 * single Paint is built from the resulting width. onDraw combines those fields with padding
 * captured on the first draw and the size kept by onSizeChanged. setBorderVisible and
 * setBorderColor change state and request a redraw, while getLongClickX and getLongClickY expose
 * the coordinates stored by onTouchEvent.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.LongClickPosition;
import com.talribex.swingers.ui.widget.scrollview.BorderScrollView;

public class LineRelativeLayout extends RelativeLayout implements LongClickPosition, BorderScrollView {
    private Paint paint;
    private int lineWidth;
    private int borderColor = 0xffdddddd;
    private boolean borderVisible = true;
    private boolean drawTop = false;
    private boolean drawBottom = true;
    private boolean drawLeft=false;
    private boolean drawRight=false;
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
    private boolean needsInit = true;
    private int paddingTop, paddingLeft, paddingRight, paddingBottom;
    private float halfLineWidth;

    public LineRelativeLayout(Context context) {
        // Code-only construction passes a null AttributeSet, so every attribute read falls back to
        // its default.
        this(context, null);
    }

    public LineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        // This value is overwritten below: the attribute at index 10 defaults to 1 pixel, not to
        // this dimension.
        lineWidth = resources.getDimensionPixelSize(R.dimen.line_width);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs , R.styleable.LineLayout);
        useFullHeight = styledAttributes.getBoolean(0, false);
        // These side flags use literal defaults matching the field initializers, so only the
        // bottom line is drawn unless attributes say otherwise.
        drawTop = styledAttributes.getBoolean(6, false);
        drawLeft = styledAttributes.getBoolean(7, false);
        drawRight=styledAttributes.getBoolean(8,false);
        drawBottom = styledAttributes.getBoolean(9, true);
        insetTop = styledAttributes.getBoolean(1, true);
        insetLeft = styledAttributes.getBoolean(2, insetLeft);
        insetRight = styledAttributes.getBoolean(3, insetRight);
        insetBottom = styledAttributes.getBoolean(4, insetBottom);
        lineWidth = styledAttributes.getDimensionPixelSize(10, 1);
        borderColor = styledAttributes.getColor(5, borderColor);
        leftMargin = styledAttributes.getDimensionPixelSize(11, leftMargin);
        rightMargin = styledAttributes.getDimensionPixelSize(12, rightMargin);

        styledAttributes.recycle();
        // lineWidth is an int here, so dividing by 2f keeps the half pixel: a width of 3 gives
        // 1.5.
        halfLineWidth = lineWidth / 2f;
        initPaint();
        // Without this, RelativeLayout would not call onDraw and no border would appear.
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
        // Sizes of zero are skipped, and the previous width and height stay in use.
        if(w>0&&h>0){
            this.height = h;
            this.width = w;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); 
        // Padding and size are cached on the first draw only; later padding changes are not seen,
        // while size still updates through onSizeChanged.
        if (needsInit) {
            needsInit = false;
            paddingTop = getPaddingTop();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingBottom = getPaddingBottom();
            height = getHeight();
            width = getWidth();

        }
        if (borderVisible) {
            if (useFullHeight) {
                height = getHeight();
            }
            paint.setColor(borderColor);
            // Example with lineWidth 1, paddingLeft 10, leftMargin 0: inset gives 0.5 + 10 = 10.5,
            // otherwise 0.5.
            float left = insetLeft ? halfLineWidth + paddingLeft+leftMargin:halfLineWidth+leftMargin;
            float right = insetRight ? width - paddingRight-rightMargin - halfLineWidth : width-rightMargin - halfLineWidth;
            // Example with height 48, paddingBottom 4, lineWidth 2: inset puts the bottom line at
            // 48 - 4 - 1 = 43, otherwise at 47.
            float bottom = insetBottom ? height - paddingBottom - halfLineWidth : height - halfLineWidth;
            float top = insetTop ? halfLineWidth+paddingTop:halfLineWidth;
            if (drawBottom)
                canvas.drawLine(left, bottom, right, bottom, paint);
            if (drawTop)
                canvas.drawLine(left, top, right, top, paint);
            if(drawLeft)
                canvas.drawLine(left,top,left,bottom,paint);
            if(drawRight)
                canvas.drawLine(right,top,right,bottom,paint);
        }
    }

    @Override
    public void setBorderVisible(boolean borderVisible) {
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
        // Records where the press began so a later long-click handler can ask for it; the event is
        // not consumed here.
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
