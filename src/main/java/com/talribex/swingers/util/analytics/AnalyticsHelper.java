package com.talribex.swingers.util.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics service (an outside, ad-like service that can't be had here).
 * It sends nothing: every call is written to the log under the tag "Analytics", with the calls'
 * own names (events, pages, the signed-in user, errors).
 */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";
    private static boolean debugMode;

    public static void init(Context context, String channel) {
        Log.i(TAG, "init channel=" + channel);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> props) {
        Log.i(TAG, "event " + eventId + " " + props);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "error", error);
    }

    public static void beginPage(String page) {
        if (debugMode) Log.d(TAG, "page begin " + page);
    }

    public static void endPage(String page) {
        if (debugMode) Log.d(TAG, "page end " + page);
    }

    public static void onResume(Activity activity) {
        if (debugMode) Log.d(TAG, "resume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        if (debugMode) Log.d(TAG, "pause " + activity.getClass().getName());
    }

    public static void startPage(String uid) {
        Log.i(TAG, "sign in " + uid);
    }

    public static void flush() {
        Log.i(TAG, "sign off");
    }
}
