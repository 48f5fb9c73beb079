/*
 * Draws an emoticon inside a line of text, centered on the text's vertical middle rather than
 * resting on the baseline. getSize widens the line metrics to fit the image and reports its width.
 * draw translates the canvas to the same center and paints the image there. Both get the image
 * from loadDrawable, which keeps it behind a weak reference.
 */
package com.talribex.swingers.ui.activity.chat.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class EmoticonSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public EmoticonSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public EmoticonSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = loadDrawable();

        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();

            // Example: ascent -20 and descent 5 give a text height of 25 and centerY -8. A 40 px
            // image then sets ascent and top to -28 and bottom and descent to 12.
            int emoticonHeight = rect.bottom - rect.top;
            int textHeight = pfm.descent - pfm.ascent;

            int centerY = pfm.ascent + textHeight / 2;

            fm.ascent = centerY - emoticonHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + emoticonHeight / 2;
            fm.descent = fm.bottom;
        }

        // bounds.right serves as the width, which equals the image width when the bounds start at
        // x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = loadDrawable();

        // save and restore keep the translation from affecting later drawing on the shared canvas.
        canvas.save();

        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();

        // y is the baseline, so baseline plus descent minus half the text height gives the text
        // center. Example: y 100, ascent -20 and descent 5 give 93, and a 40 px image is drawn
        // from 73.
        int centerY = y + pfm.descent - (pfm.descent - pfm.ascent) / 2;

        int emoticonHeight = d.getBounds().bottom - d.getBounds().top;

        canvas.translate(x, centerY - emoticonHeight / 2);

        d.draw(canvas);
        canvas.restore();
    }


    /**
     * Reuses the drawable while the weak reference still holds it and calls ImageSpan.getDrawable
     * again only once it has been collected.
     */
    private Drawable loadDrawable() {
        Drawable d = null;

        if (drawableRef != null) {
            d = drawableRef.get();
        }
        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<Drawable>(d);
        }
        return d;
    }
}
