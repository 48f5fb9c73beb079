/*
 * Form-encodes strings, for example a space becomes "+"; null or empty input gives "".
 */
package com.talribex.swingers.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
    public static String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";

        return URLEncoder.encode(url);
    }

    public static String encodeUrlWithCharset(String url, String charset) {
        if (TextUtils.isEmpty(url)) return "";

        String result;
        try {
            result = URLEncoder.encode(url, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the one-argument encode, which uses the
            // platform default charset.
            result = encodeUrl(url);
        }
        return result;
    }
}
