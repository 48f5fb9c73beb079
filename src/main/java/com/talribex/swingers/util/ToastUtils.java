/*
 * Every overload ends in showToast(Context, String, int), which shows the text through the
 * application context. The resource overloads first resolve the string from the given context, and
 * show3 and show4 are plain aliases of show.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource. Null contexts are ignored.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show3(Context context, int resId) {
        show(context, resId);
    }

    public static void show4(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId, int duration) {
        // A null context returns before getString, which would otherwise throw.
        if (context != null) showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String msg, int duration) {
        // A null message shows nothing, and any duration the caller passes is used as is.
        if (context != null && msg != null) Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
