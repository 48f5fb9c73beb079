/*
 * Settings kept apart for each signed-in user in the multi_user_pref file. Every key that reaches
 * ScopedPrefs' string and boolean methods, plus the greet count passed through scopeKey, is stored
 * as the key name, an underscore and AppPrefs' current user id. That id is read fresh on every
 * call. A single lazily built instance is shared through getPrefs.
 */
package com.talribex.swingers.provider.prefs;

import android.content.Context;

import com.talribex.swingers.SwingersApplication;

/**
 * Per-user settings. ScopedPrefs suffixes string and boolean keys with the current user id. Int
 * keys are not scoped by ScopedPrefs, so unread_greet_count is passed through scopeKey here.
 */
public class MultiUserPrefs extends ScopedPrefs {

    private MultiUserPrefs(Context context, String prefsName) {
        super(context, prefsName);
    }

    public static MultiUserPrefs getPrefs() {
        return MultiUserPrefsHolder.INSTANCE;
    }

    public boolean isNoticeChatMessage() {
        return getBoolean("notice_chat_message", true);
    }

    public void setNoticeChatMessage(boolean notice) {
        putBoolean("notice_chat_message", notice);
    }

    public boolean isShowChatMessageDetail() {
        return getBoolean("show_chat_message_detail", false);
    }

    public void setShowChatMessageDetail(boolean show) {
        putBoolean("show_chat_message_detail", show);
    }
    public void setShowChatScreenshotNotice(boolean show){
        putBoolean("show_chat_screenshot_notice", show);
    }
    public boolean isShowChatScreenshotNotice() {
      return getBoolean("show_chat_screenshot_notice", false);
    }

    public void setUnreadGreetCount(int count){
        putInt(scopeKey("unread_greet_count"),count);
    }

    /**
     * The read must go through scopeKey exactly as the setter does, or it hits an unscoped key and
     * returns the 0 default.
     */
    public int getUnreadGreetCount(){
       return getInt(scopeKey("unread_greet_count"),0);
    }

    public void setGrowUp(boolean growup){
        putBoolean("is_grow_up",growup);
    }

    public boolean isGrowUp(){
        return getBoolean("is_grow_up",false);
    }

    public void setImageScreenshot(boolean screenshot){
        putBoolean("image_screenshot",screenshot);
    }

    public boolean isImageScreenshot(){
        return getBoolean("image_screenshot",true);
    }

    /**
     * Example: with current user id 42, notice_chat_message becomes notice_chat_message_42. With
     * no id stored, String.format writes null, giving notice_chat_message_null, which is shared by
     * every state without an id.
     */
    @Override
    public String scopeKey(final String keyName) {
        return String.format("%s_%s", keyName, AppPrefs.getPrefs().getCurrentUserId());
    }

    /**
     * Built on the first getPrefs call, like the AppPrefs holder.
     */
    private static class MultiUserPrefsHolder {
        private static final MultiUserPrefs INSTANCE = new MultiUserPrefs(SwingersApplication.getInstance(), "multi_user_pref");
    }
}
