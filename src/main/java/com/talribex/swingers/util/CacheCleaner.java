package com.talribex.swingers.util;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Empties the app's caches: the image pipeline's memory and disk caches and the cache folders.
 * Files kept on purpose (FileCache, preferences, the certificate) live elsewhere and stay.
 */
public class CacheCleaner {

    public static void clearAllCache(Context context) {
        if (Fresco.hasBeenInitialized()) Fresco.getImagePipeline().clearCaches();
        FileUtil.clearDirectory(context.getCacheDir());
        FileUtil.clearDirectory(context.getExternalCacheDir());
    }
}
