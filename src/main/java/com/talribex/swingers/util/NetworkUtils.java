/*
 * Classifies the current connection as "wifi", "2G", "3G" or "unknown" using the connectivity and
 * telephony system services.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static boolean isNetworkKnown(Context context) {
        // endsWith on "unknown" matches only "unknown" itself among the four strings
        // getNetworkType can return.
        return !"unknown".endsWith(getNetworkType(context));
    }

    public static String getNetworkType(Context context) {
        if (context == null) return "unknown";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return "unknown";
        NetworkInfo activeNetwork;
        try {
            activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) return "unknown";
        } catch (Exception e) {
            // A failure while reading the active network is reported as "2G".
            return "2G";
        }

        int type = activeNetwork.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any active network that is not Wi-Fi is classified by the telephony radio type, whatever
        // its connectivity type.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "unknown";

        int networkType = tm.getNetworkType();
        // The five listed radio types map to "2G". Every other value, including
        // NETWORK_TYPE_UNKNOWN and LTE, is reported as "3G".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return "3G";
        }
    }
}
