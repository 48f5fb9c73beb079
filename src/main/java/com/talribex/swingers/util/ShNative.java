/*
 * Public wrappers that forward to native methods for setup, release, request signing and data
 * encryption. The native library must already be loaded before any call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package com.talribex.swingers.util;

import android.content.Context;

public class ShNative {

    public static void init(Context context) {
        a(context);
    }

    public static void release(Context context) {
        b(context);
    }

    public static String sign(String url, String params, String auth, String nonce) {
        return d(url, params, auth, nonce);
    }

    public static String encrypt(String data) {
        return e(data);
    }

    private native static void a(Context context);

    private native static void b(Context context);

    private native static String c(Context context);

    private native static String d(String url, String params, String auth, String nonce);

    private native static String e(String data);

}
