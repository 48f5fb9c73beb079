/*
 * Typed accessors for app-wide settings, kept in the SharedPreferences file named swingers. One
 * instance is built lazily from the application context through a holder class and is reached
 * through getPrefs. Each getter supplies its own default, and each setter writes through
 * PrefsBase, which applies the change at once. The current user id stored here is also appended to
 * the per-user keys that MultiUserPrefs builds.
 */
package com.talribex.swingers.provider.prefs;

import android.content.Context;

import com.talribex.swingers.SwingersApplication;

import java.util.Set;

public class AppPrefs extends PrefsBase {

    private AppPrefs(Context context, String prefsName) {
        super(context, prefsName);
    }

    /**
     * The JVM initializes AppPrefsHolder on the first call, so the instance is built once, on
     * demand, from whatever SwingersApplication.getInstance() returns at that moment.
     */
    public static AppPrefs getPrefs() {
        return AppPrefsHolder.INSTANCE;
    }

    public int getVersionCodeNot2Update() {
        return getInt("version_code_not_2_update", 0);
    }

    public void setVersionCodeNot2Update(int versionCode) {
        putInt("version_code_not_2_update", versionCode);
    }

    public boolean isCreateShortcut() {
        return getBoolean("create_shortcut", true);
    }

    public void setCreateShortcut(boolean createShortcut) {
        putBoolean("create_shortcut", createShortcut);
    }

    public void setCurrentUserId(String userId) {
        putString("current_user_id", userId);
    }

    /**
     * Returns null when no id is stored. MultiUserPrefs appends this value to its per-user keys,
     * so changing it switches which per-user entries are read and written.
     */
    public String getCurrentUserId() {
        return getString("current_user_id", null);
    }

    public String getToken() {
        return getString("token", "");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    public void setJpushAlias(String alias) {
        putString("jpush_alias", alias);
    }

    public String getJpushAlias() {
        return getString("jpush_alias", "");
    }

    public void setJpushTags(Set<String> tags) {
        putStringSet("jpush_tags", tags);
    }

    /**
     * Returns null when no tags were ever stored, unlike the alias and other string getters here,
     * which default to an empty string.
     */
    public Set<String> getJpushTags() {
        return getStringSet("jpush_tags", null);
    }

    public void setUserName(String userName) {
        putString("user_name", userName);
    }

    public String getUserName() {
        return getString("user_name", "");
    }

    /**
     * Returns -2 when no height has been stored.
     */
    public int getKeyboardHeight() {
        return getInt("keyboard_height", -2);
    }

    public void setKeyboardHeight(int height) {
        putInt("keyboard_height", height);
    }

    public void setLockPsw(String psw) {
        putString("lock_psw", psw);
    }

    public void setNotePsw(String psw){
        putString("note_psw",psw);
    }

    public String getLockPsw() {
        return getString("lock_psw", null);
    }

    public String getNotePsw(){
       return getString("note_psw",null);
    }

    public void setNoteContent(String content){
        putString("note_content",content);
    }

    public String getNoteContent(){
        return getString("note_content",null);
    }

    public void setLockInterval(int interval) {
        putInt("lock_interval", interval);
    }

    public int getLockInterval() {
        return getInt("lock_interval", 0);
    }

    public String getLastActId() {
        return getString("last_act_id", "");
    }

    public void setLastActId(String lastActId) {
        putString("last_act_id", lastActId);
    }

    /**
     * Coordinates are kept as float: the setters take float and these getters widen the stored
     * float to double. A read therefore returns the float-rounded value, or 0 when nothing is
     * stored.
     */
    public double getLastLat() {
        return getFloat("last_lat", 0);
    }

    public double getLastLng() {
        return getFloat("last_lng", 0);
    }

    public void setLastLat(float lat) {
        putFloat("last_lat", lat);
    }

    public void setLastLng(float lng) {
        putFloat("last_lng", lng);
    }

    /**
     * Both rule flags read as true until a setter stores false.
     */
    public boolean isTimelineRule() {
        return getBoolean("timeline_rule", true);
    }

    public void setTimelineRule(boolean agree) {
        putBoolean("timeline_rule", agree);
    }

    public boolean isPhotoRule() {
        return getBoolean("photo_rule", true);
    }

    public void setPhotoRule(boolean agree) {
        putBoolean("photo_rule", agree);
    }

    /**
     * Holder idiom: the nested class is loaded only when getPrefs first reads INSTANCE, which
     * gives lazy, once-only construction guarded by class initialization.
     */
    private static class AppPrefsHolder {
        private static final AppPrefs INSTANCE = new AppPrefs(SwingersApplication.getInstance(), "swingers");
    }
}
