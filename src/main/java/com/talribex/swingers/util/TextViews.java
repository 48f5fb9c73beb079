/*
 * Helpers for setting, reading and measuring TextView text, and for styling one case-insensitive
 * substring either as a colored link or at a relative size. Most setters accept a null view and
 * then do nothing.
 */
package com.talribex.swingers.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public class TextViews {
    /**
     * A null view gives an empty string, not null.
     */
    public static String getTrimmedText(TextView textView) {
        if (textView == null) return "";

        return textView.getText().toString().trim();
    }

    public static void setText(TextView textView, CharSequence value) {
        setTextWithHint(textView, value, null);
    }

    public static void setTextRes(TextView textView, int res) {
        setTextWithHint(textView, ResourceUtils.getString(res), null);
    }

    public static void setTextWithHint(TextView textView, CharSequence value, CharSequence hint) {
        if (textView != null) {
            // Null or empty text clears the view so its hint shows.
            if (value != null && !InputValidator.isEmpty(value.toString())) {
                textView.setText(value);
            } else {
                textView.setText("");
            }

            // A null hint leaves the existing hint in place.
            if (hint != null) textView.setHint(hint);
        }
    }

    public static void moveCursorToEnd(EditText editText) {
        Spannable text = editText.getText();
        if (text != null) Selection.setSelection(text, text.length());
    }

    /**
     * Lays the text out with the view's paint at the given pixel width, no extra line spacing and
     * font padding included, so the width should match the view's content width.
     */
    public static int countLines(TextView view, int width, CharSequence text) {
        TextPaint textPaint = view.getPaint();
        return new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true)
                .getLineCount();
    }

    public static void setHighlightedClickableText(TextView view, String srcString,
                                                   String subString, final int color,
                                                   final View.OnClickListener listener) {
        // Matching is case-insensitive through Locale.ENGLISH lowercase and finds only the first
        // occurrence. For "Read the Terms" and "terms", the index is 9 and the span covers 9 to
        // 14.
        int startIndex = srcString.toLowerCase(Locale.ENGLISH)
                .indexOf(subString.toLowerCase(Locale.ENGLISH));
        // With no match the plain text is set and no movement method is installed.
        if (startIndex < 0) {
            view.setText(srcString);
            return;
        }
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The span is drawn in the given color without the default link underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        SpannableString spannableString = new SpannableString(srcString);
        spannableString.setSpan(clickableSpan, startIndex, startIndex + subString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setLinksClickable(true);
        // ClickableSpan receives taps only when the view has LinkMovementMethod.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString);
    }

    public static void setHighlightedText(TextView view, String srcString, String subString,
                                          float size) {
        int startIndex = srcString.toLowerCase(Locale.ENGLISH)
                .indexOf(subString.toLowerCase(Locale.ENGLISH));

        if (startIndex < 0)
            view.setText(srcString);
        else {
            SpannableString spannableString = new SpannableString(srcString);
            // size is a multiplier of the current text size, so 1.5 draws the match at 150
            // percent.
            spannableString.setSpan(new RelativeSizeSpan(size), startIndex,
                    startIndex + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        }
    }
}
