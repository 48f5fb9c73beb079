/*
 * Lazily creates one plain Gson shared through getGson, with double-checked locking on the
 * volatile field; it lacks ApiClient's 1/0 boolean adapter, so JSON read through it, such as error
 * bodies in ResponseUtils, keeps Gson's default boolean handling.
 */
package com.talribex.swingers.model.api;

import com.google.gson.Gson;

public class GsonHolder {

    private static volatile Gson instance;

    public static Gson getGson() {
        if (null == instance) {
            synchronized (GsonHolder.class) {
                if (null == instance) {
                    instance = new Gson();
                }
            }
        }
        return instance;
    }
}
