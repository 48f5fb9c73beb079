package com.talribex.swingers.util;

/**
 * Number parsing that never throws: text that is not an integer gives 0.
 */
public class ParseUtils {

    public static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
