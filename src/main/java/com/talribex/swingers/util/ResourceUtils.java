/*
 * Static shortcuts for inflating layouts and reading strings, dimensions, drawables and colors
 * through the application instance, so callers need no Context of their own. Each call fetches
 * that instance from SwingersApplication. Resources and inflated views therefore use the
 * application's configuration and theme, not an activity's.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.SwingersApplication;

public class ResourceUtils {

    // ====================================================================================
    //
    // ================================= 获取ApplicationContext
    //
    // ====================================================================================

    private static Context getAppContext() {
        return SwingersApplication.getInstance();
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(getAppContext());
    }

    // ====================================================================================
    //
    // ================================================================ 动态加载View资源
    //
    // ====================================================================================

    public static View inflate(int resource) {
        // With a null parent, the layout_ attributes on the XML root are ignored, and the returned
        // view is not attached anywhere.
        return getInflater().inflate(resource, null);
    }

    public static View inflateWithParent(int resource, ViewGroup root, boolean attachToRoot) {
        return getInflater().inflate(resource, root, attachToRoot);
    }

    // ====================================================================================
    //
    // ==================================================================== 动态加载values资源
    //
    // ====================================================================================

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        // formatArgs fill the string resource's format specifiers, as String.format would.
        return getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static int getDimensionPixelSize(int resId) {
        // Converts the dimension to whole pixels, giving at least 1 px for a nonzero value.
        return getResources().getDimensionPixelSize(resId);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getAppContext(), id);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int id) {
        // Uses the theme-less getColor, which is why the deprecation warning is suppressed.
        return getResources().getColor(id);
    }
}
