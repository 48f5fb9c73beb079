/*
 * Percent-encodes and decodes strings with the UTF-8 charset, using the app's UrlEncoder and
 * UrlDecoder helpers.
 */
package com.talribex.swingers.util;

public class UrlUtils {

    public static String encodeUtf8(String str) {
        return UrlEncoder.encodeUrlWithCharset(str, "UTF-8");
    }

    public static String decodeUtf8(String str) {
        return UrlDecoder.decodeUrlWithCharset(str, "UTF-8");
    }

}
