/*
 * Radio button that draws its own icon and label, both centred horizontally and stacked vertically
 * according to the gravity, plus an optional badge to the right of the icon. The badge is either
 * text inside a circle or pill (setTipText) or, when no text is set, a plain dot (setHasTip); text
 * takes priority over the dot. Icon size, badge colors, offsets and gaps come from two styled
 * attribute sets read in the constructor. The checkable flag can freeze the checked state once
 * construction finishes.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.talribex.swingers.R;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.UiUtils;

public class IconTabItem extends RadioButton {

    private Drawable icon;
    private String tipText;
    private Paint tipPaint;
    private TextPaint textPaint;

    private int tipColor;
    private int textColor;
    private int textSize;

    private int iconWidth;  // width of icon
    private int iconHeight; // height of icon

    private int tipTop;
    private int tipLeft;

    private int dotTop;
    private int dotLeft;

    private boolean hasTip;
    private int tipRadius;
    private int tipGap;
    private RectF tipRect = new RectF();
    private int tipPadding;

    private int iconTextGap;
    private boolean checkable;
    private boolean initialized;

    public IconTabItem(Context context) {
        this(context, null);
    }

    public IconTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();

        // From the CompoundButton attributes, index 0 supplies the icon and indices 3 and 4 its
        // width and height. A size of 0 means the drawable's intrinsic size is used when drawing.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        icon = array.getDrawable(0);
        iconWidth = array.getDimensionPixelSize(3, 0);
        iconHeight = array.getDimensionPixelSize(4, 0);
        array.recycle();

        array = context.obtainStyledAttributes(attrs, R.styleable.IconTabItem, 0, 0);
        tipColor = array.getColor(0, 0xFFF14949);
        textColor = array.getColor(1, 0xFFFFFFFF);
        textSize = array.getDimensionPixelSize(2,
                resources.getDimensionPixelSize(R.dimen.font_30));

        tipGap = array.getDimensionPixelSize(3, DensityUtil.dpToPx(context, 4));
        tipRadius = array.getDimensionPixelSize(4, DensityUtil.dpToPx(context, 8));
        iconTextGap = array.getDimensionPixelSize(5, DensityUtil.dpToPx(context, 1));
        tipTop = array.getDimensionPixelSize(6, DensityUtil.dpToPx(context, 5));
        tipLeft = array.getDimensionPixelSize(7, DensityUtil.dpToPx(context, 5));
        dotTop = array.getDimensionPixelSize(8, DensityUtil.dpToPx(context, 8));
        dotLeft = array.getDimensionPixelSize(9, DensityUtil.dpToPx(context, 8));
        tipPadding = array.getDimensionPixelSize(10,
                DensityUtil.dpToPx(getContext(), 2));
        // Read before initialized is set. setChecked calls made while the superclass constructor
        // runs still pass through, so the initial checked state from attributes applies even when
        // this is false.
        checkable = array.getBoolean(11, true);
        array.recycle();

        // Swaps the standard radio circle for the app's empty drawable so that only the custom
        // drawing in onDraw is visible.
        setButtonDrawable(R.drawable.empty_drawable);

        tipPaint = new Paint();
        tipPaint.setColor(tipColor);
        tipPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        initialized = true;
    }

    public void setDrawableWidth(int drawableWidth) {
        this.iconWidth = drawableWidth;
    }

    public void setDrawableHeight(int drawableHeight) {
        this.iconHeight = drawableHeight;
    }

    public void setIconDrawable(int resId) {
        this.icon = getResources().getDrawable(resId);
        invalidate();
    }

    public void setHasTip(boolean hasTip) {
        if (this.hasTip != hasTip) {
            this.hasTip = hasTip;
            invalidate();
        }
    }

    public void setTipText(String tipText) {
        // Updates and redraws only when the text actually changes. Null to null is a no-op, while
        // null to a value and a value to null both update.
        if ((this.tipText != null || tipText != null) && (this.tipText == null || !this.tipText.equals(tipText))) {
            this.tipText = tipText;
            invalidate();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // With checkable false, calls after construction are ignored and the item keeps its
        // current checked state.
        if (checkable || !initialized) {
            super.setChecked(checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        int drawableTop = 0;

        CharSequence textStr = getText();
        // This local is the button's own paint, used for the label. The badge below uses the field
        // this.textPaint with the tip text color and size.
        TextPaint textPaint = getPaint();
        float textHeight = UiUtils.getFontHeight(textPaint);
        boolean textEmpty = (textStr == null || textStr.length() == 0);

        int[] state = getDrawableState();

        if (icon != null) {
            icon.setState(state);
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int drawableHeight = iconHeight == 0 ? icon.getIntrinsicHeight() : iconHeight;

            // Only BOTTOM and CENTER_VERTICAL move the icon; any other vertical gravity keeps
            // drawableTop at 0. Centred, a height of 100 with a 48 px icon, 30 px text and a 2 px
            // gap gives (100 - 48 - 30 - 2) / 2 = 10.
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    drawableTop = textEmpty ? (int) (height - drawableHeight)
                            : (int) (height - drawableHeight - textHeight - iconTextGap);
                    break;

                case Gravity.CENTER_VERTICAL:
                    drawableTop = textEmpty ? (height - drawableHeight) / 2
                            : (int) ((height - drawableHeight - textHeight - iconTextGap) / 2f);
                    break;
            }

            int drawableWidth = iconWidth == 0 ? icon.getIntrinsicWidth() : iconWidth;
            int drawableLeft = (width - drawableWidth) / 2;

            icon.setBounds(drawableLeft, drawableTop, drawableLeft + drawableWidth, drawableTop + drawableHeight);
            icon.draw(canvas);

            // From here drawableTop marks the bottom of the icon, so the label is placed just
            // under it, or at the top when there is no icon.
            drawableTop += drawableHeight;
        }

        // label below the icon
        if (!textEmpty) {
            ColorStateList textColors = getTextColors();
            textPaint.setColor(textColors.getColorForState(state, textColors.getDefaultColor()));

            String text = textStr.toString();
            float textX = (width - UiUtils.measureTextWidth(textPaint, text)) / 2;
            // Subtracting the negative font top moves the baseline down so the glyph tops sit
            // iconTextGap below the icon. With the icon ending at 58, a gap of 2 and top -28, the
            // baseline is at 88.
            canvas.drawText(text, textX, (int) (drawableTop + iconTextGap - textPaint.getFontMetrics().top), textPaint);
        }

        // tip with text: a circle if the text fits, otherwise a rounded rect
        if (!TextUtils.isEmpty(tipText)) {
            float textWidth = this.textPaint.measureText(tipText);
            int diameter = tipRadius + tipRadius;
            int tipLeft = this.tipLeft;
            int tipTop = this.tipTop;

            Paint.FontMetricsInt fontMetrics = this.textPaint.getFontMetricsInt();
            // Centres the text box vertically inside a badge of height diameter. For tipTop 5,
            // diameter 16 and a text box of 14 with top -11, this gives 5 + 1 + 11 = 17.
            float textBaseY = (int) (tipTop + (diameter - (fontMetrics.bottom - fontMetrics.top)) * 0.5
                    - fontMetrics.top);

            if (textWidth < diameter) {
                // (width + iconWidth) / 2 is the icon's right edge when the icon is centred, so
                // the badge starts tipLeft + tipGap to the right of it. Because the iconWidth
                // field is used, a value of 0 anchors the badge on the centre line.
                float cx = tipLeft + (width + iconWidth) * 0.5f + tipGap;
                float cy = tipTop + tipRadius;
                canvas.drawCircle(cx, cy, tipRadius, tipPaint);

                float textX = cx - textWidth * 0.5f;
                canvas.drawText(tipText, textX, textBaseY, this.textPaint);

            } else {
                // The pill is as tall as the circle would be. Using tipRadius as the corner radius
                // makes both ends semicircular, and the width grows with the text plus tipPadding
                // on each side.
                int rectWidth = (int) (tipPadding + tipPadding + textWidth);
                RectF rect = tipRect;
                rect.left = tipLeft + (width + iconWidth) * 0.5f + tipGap;
                rect.right = rect.left + rectWidth;
                rect.top = tipTop;
                rect.bottom = rect.top + diameter;
                canvas.drawRoundRect(rect, tipRadius, tipRadius, tipPaint);

                float textLeft = rect.left + (rectWidth - textWidth) * 0.5f;
                canvas.drawText(tipText, textLeft, textBaseY, this.textPaint);
            }

            // otherwise just a dot
        } else if (hasTip) {
            int dotTop = this.dotTop;
            int dotLeft = this.dotLeft;

            float centerX = dotLeft + (width + iconWidth) * 0.5f + tipGap;
            float centerY = dotTop + tipGap;

            // The plain dot uses tipGap as its radius, and its centre is offset by that radius
            // from dotLeft and dotTop.
            canvas.drawCircle(centerX, centerY, tipGap, tipPaint);
        }
    }
}
