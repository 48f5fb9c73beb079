/*
 * Formats a double with a fixed number of decimals, treating NaN and infinities as 0. For example,
 * (3.14159, 2) gives "3.14", using the default locale's separator.
 */
package com.talribex.swingers.util;

public class NumberFormatter {

    public static String formatDouble(double value, int precision) {
        // treat infinite and NaN values as 0
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            value = 0;
        }

        return String.format("%." + precision + "f", value);
    }
}
