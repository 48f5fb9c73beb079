package com.talribex.swingers.util;

import android.app.Activity;
import android.content.Intent;

import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.setting.LockActivity;

/**
 * The app lock. Its settings live in AppPrefs: the lock code (lock_psw, the "pattern"), the decoy
 * code that opens the note (note_psw, the "passcode") and the auto-lock time in minutes
 * (lock_interval; 0 locks at once, a negative time never locks on time). The lock is on while a
 * lock code is set. A last active time of 0 (a fresh start, or back from the note) counts as timed
 * out. While suspended (a marked screen handed over to the camera or gallery) it never times out.
 */
public class AppLockManager {
    private static final AppLockManager INSTANCE = new AppLockManager();

    private String pattern;
    private String passcode;
    private int lockTimeout;
    private long lastActiveTime;
    private boolean locked;
    private boolean suspended;

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    private AppLockManager() {
        reloadSettings();
    }

    public synchronized void reloadSettings() {
        AppPrefs prefs = AppPrefs.getPrefs();
        pattern = prefs.getLockPsw();
        passcode = prefs.getNotePsw();
        lockTimeout = prefs.getLockInterval();
    }

    public boolean isLockEnabled() {
        return pattern != null && pattern.length() > 0;
    }

    public int getLockTimeout() {
        return lockTimeout;
    }

    public void setLockTimeout(int minutes) {
        lockTimeout = minutes;
        AppPrefs.getPrefs().setLockInterval(minutes);
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
        AppPrefs.getPrefs().setLockPsw(pattern);
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
        AppPrefs.getPrefs().setNotePsw(passcode);
    }

    public void disableLock() {
        setPattern(null);
        setPasscode(null);
        locked = false;
    }

    public boolean isLockTimedOut() {
        if (suspended) return false;
        if (lastActiveTime == 0) return true;
        if (lockTimeout < 0) return false;
        return System.currentTimeMillis() - lastActiveTime >= lockTimeout * 60000L;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLastActiveTime(long time) {
        lastActiveTime = time;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void startLockActivity(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, LockActivity.class));
        activity.overridePendingTransition(0, 0);
    }
}
