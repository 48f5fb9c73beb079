/*
 * Small view and resource helpers. Resource lookups go through the application instance, so they
 * work without an Activity but use application-level resources. The visibility, keyboard,
 * text-measuring and list or pager styling methods are independent and share no state.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;

public class UiUtils {
    public static float getFontHeight(TextPaint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative above the baseline, so bottom minus top is the full line height,
        // including the font's extra room.
        return fontMetrics.bottom - fontMetrics.top;
    }

    public static int measureTextWidth(Paint p, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            p.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each character width is rounded up before summing, so widths 3.2 and 4.1 give 9.
                // The result can exceed the real width of the string.
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    public static void setTextOrHint(TextView editable, String text, String hint) {
        // The literal string "null" counts as missing text. If text is missing and hint is null,
        // the view is left unchanged.
        if (text != null && !"null".equals(text)) {
            editable.setText(text);
        } else if (hint != null) {
            editable.setHint(hint);
        }
    }

    public static void setTextOrHint(TextView editable, String text) {
        setTextOrHint(editable, text, null);
    }

    public static void moveCursorToEnd(EditText editText) {
        Spannable text = editText.getText();
        if (text != null) Selection.setSelection(text, text.length());
    }

    public static void hideSoftInput(EditText view) {
        final InputMethodManager imm = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context) {
        // The context argument is not used; the input method service comes from the application
        // context.
        InputMethodManager imm = (InputMethodManager) getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's state, so calling this while the keyboard is
        // already shown can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static Context getAppContext() {
        return SwingersApplication.getInstance();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static void styleListView(ListView listView) {
        listView.setDividerHeight(0);
        // A transparent color resource used as the selector removes the row press highlight.
        listView.setSelector(getDrawable(R.color.transparent));
    }

    public static void setupPagerMargin(ViewPager vp) {
        // 5 dp is converted to pixels for the current screen density.
        vp.setPageMargin(DensityUtil.dp2px(vp.getContext(), 5));
    }

    /**
     * GONE frees the view's layout space, while setInvisible below hides it but keeps the space.
     */
    public static void setVisibleOrGone(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
