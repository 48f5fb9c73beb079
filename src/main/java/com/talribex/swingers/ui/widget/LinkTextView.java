/*
 * TextView that turns HTML anchors into tappable spans with its own touch handling, press
 * highlight and line limit. setLinkText parses the HTML and rebuilds the text with a LinkClickSpan
 * over each link range. The shared ClickableLinkMethod maps each touch to a text offset,
 * highlights a link on press, fires it on release and flags the view, so onTouchEvent can report
 * whether a link was hit. onDraw hides the background during a link tap and shortens text that
 * exceeds maxLines.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talribex.swingers.R;

public class LinkTextView extends TextView {

    /**
     * Static and created by the first instance, so every LinkTextView and the shared movement
     * method add and remove this one span object.
     */
    private static BackgroundColorSpan highlightSpan;
    /**
     * Cleared at the start of each onTouchEvent and set by ClickableLinkMethod when the touch
     * lands on a link.
     */
    private boolean linkClicked;
    private Drawable background;
    private boolean consumeUrlClick = true;
    private int maxNumber = Integer.MAX_VALUE;
    private int maxLines = Integer.MAX_VALUE;

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(ClickableLinkMethod.getInstance());
        // The selection color is made transparent, so the highlight span is what shows a pressed
        // link.
        setHighlightColor(getResources().getColor(R.color.transparent));
        if (highlightSpan == null) {
            highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.link_text_bg_color));
        }
    }

    static class ClickableLinkMethod extends LinkMovementMethod {

        /**
         * One instance serves every view, so the pressed flag below is shared across them.
         */
        static ClickableLinkMethod instance;

        public static ClickableLinkMethod getInstance() {
            if (instance == null) {
                instance = new ClickableLinkMethod();
            }
            return instance;
        }

        private boolean pressed = false;

        @Override
        public boolean onTouchEvent(final TextView view, final Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Release or cancel after a press removes the highlight first, even when the finger
            // has moved off the link.
            if (pressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                pressed = false;
                buffer.removeSpan(highlightSpan);
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates into layout coordinates by removing padding and adding
                // the scroll offset. Example: touch y 60 with top padding 10 and scrollY 100 gives
                // layout y 150.
                x -= view.getTotalPaddingLeft();
                y -= view.getTotalPaddingTop();

                x += view.getScrollX();
                y += view.getScrollY();

                Layout layout = view.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Spans covering the touched offset; when several overlap, only the first one
                // returned is used.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    ClickableSpan link = links[0];
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(view);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On press the link range is selected and the shared highlight span is
                        // laid over it; pressed lets the up or cancel branch clear it.
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                        buffer.setSpan(highlightSpan, buffer.getSpanStart(link), buffer.getSpanEnd(link), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pressed = true;
                    }
                    if (view instanceof LinkTextView)
                        ((LinkTextView) view).linkClicked = true;
                    return true;
                } else {
                    // Touching plain text drops any selection left from an earlier press.
                    Selection.removeSelection(buffer);
                }
            }
            // Everything not handled as a link, including moves, goes to Touch for scrolling.
            return Touch.onTouchEvent(view, buffer, event);
        }
    }

    public void setLinkText(CharSequence text) {
        if (text == null) return;
        String sCache = text.toString();
        int length = text.length();
        CharSequence charSequence = Html.fromHtml(sCache);
        URLSpan[] spans = ((Spanned) charSequence).getSpans(0, length, URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);
        // clearSpans removes all HTML styling, so only the link ranges survive, each as a
        // LinkClickSpan carrying its original URL.
        builder.clearSpans();
        for (URLSpan span : spans) {
            builder.setSpan(new LinkClickSpan(span.getURL()), ((Spanned) charSequence).getSpanStart(span), ((Spanned) charSequence).getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        super.setText(builder);
    }

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(maxLines);
        // Kept so onDraw can cut text that runs past this many lines.
        this.maxLines = maxLines;
    }

    @Deprecated
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first background seen is kept so it can be restored after a link tap removes it.
        if (background == null)
            background = getBackground();
        if (linkClicked)
            setBackgroundDrawable(null);
        else
            setBackgroundDrawable(background);
        super.onDraw(canvas);
        // Cut the text after the last allowed line and end it with an ellipsis
        Layout layout = getLayout();
        // Example with maxLines 2 and the second line ending at offset 80: text from 77 on is
        // deleted and "..." appended, leaving 80 characters; setText then lays the text out again.
        int lineCount = layout.getLineCount();
        if (lineCount > maxLines) {
            SpannableStringBuilder builder = new SpannableStringBuilder(layout.getText());
            builder.delete(Math.max(0, layout.getLineEnd(maxLines - 1) - "...".length()), builder.length());
            builder.append("...");
            super.setText(builder);
        }
    }

    public void setConsumeUrlClick(boolean consumeUrlClick) {
        this.consumeUrlClick = consumeUrlClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before dispatch so the flag reflects only this event.
        linkClicked = false;
        boolean touchEvent = super.onTouchEvent(event);
        // In this mode a touch outside any link returns false, which lets a parent such as a list
        // row handle it.
        if (consumeUrlClick) return linkClicked;
        return touchEvent;
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

}
