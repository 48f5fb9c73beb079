/*
 * Base for preferences whose string and boolean keys are rewritten by a subclass's scopeKey before
 * they reach PrefsBase. The string-set, int and float methods are not overridden and use keys as
 * given, so subclasses must scope those keys themselves.
 */
package com.talribex.swingers.provider.prefs;

import android.content.Context;

/**
 * 根据参数，生成作用域keyname，用于同时在应用中多用户出现的prefs里数据冲突，适用于缓存类型的prefs
 */
public abstract class ScopedPrefs extends PrefsBase {

    public ScopedPrefs(Context context, String prefsName) {
        super(context, prefsName);
    }

    /**
     * Called on every scoped read and write; it must give the same key at put and get time, or
     * stored values are not found.
     */
    public abstract String scopeKey(final String keyName);

    @Override
    public String getString(final String key, final String defaultValue) {
        return super.getString(scopeKey(key), defaultValue);
    }

    @Override
    public void putString(final String key, final String value) {
        super.putString(scopeKey(key), value);
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return super.getBoolean(scopeKey(key), defaultValue);
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        super.putBoolean(scopeKey(key), value);
    }
}
