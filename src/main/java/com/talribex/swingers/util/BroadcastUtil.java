/*
 * Sends an Intent carrying only the action through the support library's LocalBroadcastManager, so
 * only receivers registered in this app's process get it.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {

    public static void sendLocalBroadcast(Context context, String action) {
        android.support.v4.content.LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(new Intent(action));
    }

}
