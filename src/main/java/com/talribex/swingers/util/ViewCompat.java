/*
 * Chooses between the API 16 view methods and their older deprecated forms from the running SDK
 * level.
 */
package com.talribex.swingers.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewCompat {
    public static void removeGlobalLayoutListener(ViewTreeObserver observer,
                                                  ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Below API 16 the older method name is called, since removeOnGlobalLayoutListener does
        // not exist there.
        if (Build.VERSION.SDK_INT >= 16) {
            Api16Helper.removeGlobalLayoutListener(observer, listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }

    }

    public static void setBackgroundCompat(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= 16) {
            Api16Helper.setBackground(view, background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @TargetApi(16)
    static class Api16Helper {
        public static void removeGlobalLayoutListener(ViewTreeObserver observer,
                                                      ViewTreeObserver.OnGlobalLayoutListener listener) {
            observer.removeOnGlobalLayoutListener(listener);
        }

        public static void setBackground(View view, Drawable background) {
            view.setBackground(background);
        }
    }
}
