/*
 * Null-tolerant JSON readers. optString gives null for a missing or JSON-null key. optBoolean
 * accepts a boolean or a numeric string, treating numbers above zero as true.
 */
package com.talribex.swingers.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String optString(JSONObject jsonObject, String key) throws JSONException {
        String result = null;

        if (!jsonObject.isNull(key)) {
            result = jsonObject.getString(key);
        }

        return result;
    }

    public static boolean optBoolean(JSONObject jsonObject, String key) throws JSONException {
        boolean result = false;

        if (!jsonObject.isNull(key)) {
            try {
                result = jsonObject.getBoolean(key);
            } catch (Exception e) {
                // A value that is not a boolean is read as a string and parsed as an int. For
                // example, "1" gives true, "0" or "-3" give false, and "yes" raises a
                // JSONException.
                String value = jsonObject.getString(key);
                int intValue;
                try {
                    intValue = Integer.parseInt(value);
                } catch (NumberFormatException nfe) {
                    throw new JSONException(nfe.getMessage());
                }
                result = intValue > 0;
            }
        }

        return result;
    }

}
