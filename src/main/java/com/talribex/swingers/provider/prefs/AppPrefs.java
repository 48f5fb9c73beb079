package com.talribex.swingers.provider.prefs;

import android.content.Context;

import com.talribex.swingers.SwingersApplication;

import java.util.Set;

/**
 * Process-wide settings in the "swingers" file. They are shared by every user on the device, and
 * their keys are never suffixed with a user id.
 */
public class AppPrefs extends PrefsBase {

    private AppPrefs(Context context, String prefsName) {
        super(context, prefsName);
    }

    public static AppPrefs getPrefs() {
        return AppPrefsHolder.INSTANCE;
    }

    public int getVersionCodeNot2Update() {
        return getInt2("version_code_not_2_update", 0);
    }

    public void setVersionCodeNot2Update(int versionCode) {
        putInt2("version_code_not_2_update", versionCode);
    }

    public boolean isCreateShortcut() {
        return getBoolean2("create_shortcut", true);
    }

    public void setCreateShortcut(boolean createShortcut) {
        putBoolean2("create_shortcut", createShortcut);
    }

    public void setCurrentUserId(String userId) {
        putString2("current_user_id", userId);
    }

    public String getCurrentUserId() {
        // Returns null when no user has been stored. MultiUserPrefs builds every scoped key from
        // this value.
        return getString2("current_user_id", null);
    }

    public String getToken() {
        return getString2("token", "");
    }

    public void setToken(String token) {
        putString2("token", token);
    }

    public void setJpushAlias(String alias) {
        putString2("jpush_alias", alias);
    }

    public String getJpushAlias() {
        return getString2("jpush_alias", "");
    }

    public void setJpushTags(Set<String> tags) {
        putStringSet2("jpush_tags", tags);
    }

    public Set<String> getJpushTags() {
        // Returns null, not an empty set, until a tag set has been stored.
        return getStringSet2("jpush_tags", null);
    }

    public void setUserName(String userName) {
        putString2("user_name", userName);
    }

    public String getUserName() {
        return getString2("user_name", "");
    }

    public int getKeyboardHeight() {
        // Returns -2 until a height has been stored.
        return getInt2("keyboard_height", -2);
    }

    public void setKeyboardHeight(int height) {
        putInt2("keyboard_height", height);
    }

    public void setLockPsw(String psw) {
        putString2("lock_psw", psw);
    }

    public void setNotePsw(String psw){
        putString2("note_psw",psw);
    }

    public String getLockPsw() {
        return getString2("lock_psw", null);
    }

    public String getNotePsw(){
       return getString2("note_psw",null);
    }

    public void setNoteContent(String content){
        putString2("note_content",content);
    }

    public String getNoteContent(){
        return getString2("note_content",null);
    }

    public void setLockInterval(int interval) {
        putInt2("lock_interval", interval);
    }

    public int getLockInterval() {
        return getInt2("lock_interval", 0);
    }

    public String getLastActId() {
        return getString2("last_act_id", "");
    }

    public void setLastActId(String lastActId) {
        putString2("last_act_id", lastActId);
    }

    public double getLastLat() {
        // The value is stored as a float and widened to double on read, so only float precision
        // survives.
        return getFloat2("last_lat", 0);
    }

    public double getLastLng() {
        return getFloat2("last_lng", 0);
    }

    public void setLastLat(float lat) {
        putFloat2("last_lat", lat);
    }

    public void setLastLng(float lng) {
        putFloat2("last_lng", lng);
    }

    public boolean isTimelineRule() {
        // The rule flags read as true until false is explicitly stored.
        return getBoolean2("timeline_rule", true);
    }

    public void setTimelineRule(boolean agree) {
        putBoolean2("timeline_rule", agree);
    }

    public boolean isPhotoRule() {
        return getBoolean2("photo_rule", true);
    }

    public void setPhotoRule(boolean agree) {
        putBoolean2("photo_rule", agree);
    }

    private static class AppPrefsHolder {
        /**
         * Built once, on the first getPrefs() call, through class initialization. The application
         * instance must exist by then, because every read and write goes through this context.
         */
        private static final AppPrefs INSTANCE = new AppPrefs(SwingersApplication.getInstance(), "swingers");
    }
}
