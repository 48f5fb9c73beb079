/*
 * Wraps Build.VERSION.SDK_INT so version checks go through one place. isSdkAtLeast includes the
 * given level.
 */
package com.talribex.swingers.util;

import android.os.Build;

public class SdkVersion {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdkAtLeast(int versionCode) {
        return getSdkInt() >= versionCode;
    }
}
