package com.talribex.swingers.util;

/**
 * Tells a repeated tap from a fresh one: a call within 500 ms of the previous one is "fast".
 */
public class ClickDebouncer {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
