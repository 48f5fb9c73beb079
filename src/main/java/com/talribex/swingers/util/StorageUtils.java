package com.talribex.swingers.util;

import android.os.Environment;

public class StorageUtils {

    /**
     * MEDIA_MOUNTED_READ_ONLY fails both checks, so read-only media is neither ready nor writable.
     */
    public static boolean isExternalStorageReady() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Checks to see if external storage is available for write
     */
    public static boolean isExternalStorageWritable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
