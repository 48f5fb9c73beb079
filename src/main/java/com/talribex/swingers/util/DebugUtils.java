/*
 * Writes messages through android.util.Log. debug and log write only when the application object
 * exists and its ApplicationInfo has FLAG_DEBUGGABLE set; info, warn and error always write.
 */
package com.talribex.swingers.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.talribex.swingers.BaseApplication;

/**
 * Logging that follows the app's debuggable flag: debug lines only in a debuggable build.
 */
public class DebugUtils {
    private static final String TAG = "Swingers";

    public static boolean isDebugMode() {
        // Before BaseApplication has an instance this returns false, so early debug lines are
        // dropped instead of failing on null.
        return BaseApplication.getApplication() != null
                && (BaseApplication.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String msg) {
        if (isDebugMode()) Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebugMode()) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
