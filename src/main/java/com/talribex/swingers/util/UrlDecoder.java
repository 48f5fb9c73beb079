/*
 * Decodes URL-encoded strings; null or empty input gives "" instead of null.
 */
package com.talribex.swingers.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecoder {
    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";

        return URLDecoder.decode(url);
    }

    public static String decodeUrlWithCharset(String url, String charset) {
        if (TextUtils.isEmpty(url)) return "";

        String result;
        try {
            result = URLDecoder.decode(url, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the one-argument decode, which uses the
            // platform default charset.
            result = decodeUrl(url);
        }
        return result;
    }
}
