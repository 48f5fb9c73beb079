// Stand-in for the guide-overlay library's PreferencesManager (com.russell.extra.guide, a library that
// no registry serves): remembers which guides (by usage id) were shown, so each shows once until reset.
package com.russell.extra.guide.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private final SharedPreferences prefs;

    public PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("guide_stand_in", Context.MODE_PRIVATE);
    }

    public boolean isDisplayed(String id) {
        return prefs.getBoolean(id, false);
    }

    public void setDisplayed(String id) {
        prefs.edit().putBoolean(id, true).apply();
    }

    /** Lets the guide with this usage id show again. */
    public void reset(String id) {
        prefs.edit().remove(id).apply();
    }
}
