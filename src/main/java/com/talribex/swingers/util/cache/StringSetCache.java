package com.talribex.swingers.util.cache;

import android.content.Context;

import java.util.HashSet;

/**
 * One set of strings shared by the app (e.g. the QQ numbers already contacted), read from the
 * FileCache on first use and written back by save.
 */
public class StringSetCache {
    private static final String FILE_NAME = "string_set_cache";
    private static HashSet<String> cache;

    @SuppressWarnings("unchecked")
    public static synchronized HashSet<String> getCache(Context context) {
        if (cache == null) {
            Object saved = context == null ? null : FileCache.readFromFile(context, FILE_NAME);
            cache = saved instanceof HashSet ? (HashSet<String>) saved : new HashSet<String>();
        }
        return cache;
    }

    public static synchronized void save(Context context) {
        if (cache != null) FileCache.writeToFile(context, cache, FILE_NAME);
    }
}
