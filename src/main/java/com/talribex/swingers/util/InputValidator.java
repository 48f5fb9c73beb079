package com.talribex.swingers.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Plain input checks: empty text, e-mail shape, password length (6 to 16 characters), and the unit
 * suffix appended to prices.
 */
public class InputValidator {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || text.trim().length() == 0;
    }

    public static boolean isValidEmail(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isInvalidPassword(String password) {
        return password == null || password.length() < 6 || password.length() > 16;
    }

    public static String appendUnit(String price) {
        return "(" + price + ")";
    }
}
