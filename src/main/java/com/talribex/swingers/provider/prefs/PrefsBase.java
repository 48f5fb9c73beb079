/*
 * Thin typed wrapper over one named SharedPreferences file opened in private mode. Each getter and
 * putter looks the file up again from the stored context and name. Each putter opens its own
 * editor and calls apply, so a write is visible to later reads at once while the disk write
 * finishes in the background. Subclasses call these methods with their own key names.
 */
package com.talribex.swingers.provider.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public abstract class PrefsBase {
    private Context context;
    private int mode;
    private String prefsName;

    public PrefsBase(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        this.mode = Context.MODE_PRIVATE;
    }

    /**
     * Looked up on every call rather than cached; within one process, Android returns the same
     * SharedPreferences object for the same name.
     */
    private SharedPreferences getPrefs() {
        return this.context.getSharedPreferences(this.prefsName, this.mode);
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return getPrefs().getStringSet(key, defaultValues);
    }

    /**
     * Like every getter here, this throws ClassCastException if the key was stored with a
     * different type, so each key name must keep a single type.
     */
    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }


    /**
     * To write several values together, take one editor, chain the puts and apply once; each put
     * method below applies on its own.
     */
    public SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> values) {
        getEditor().putStringSet(key, values).apply();
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }
}
