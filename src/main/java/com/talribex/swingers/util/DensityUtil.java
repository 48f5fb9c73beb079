package com.talribex.swingers.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.WindowManager;

import com.talribex.swingers.R;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.SplashActivity;

import java.util.List;

/**
 * Device and app helpers: dp to pixels, the app's version and manifest meta-data, the status bar,
 * the clipboard, component switches, the launcher shortcut and foreground checks.
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, dp);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /** The installed version code. */
    public static int sysVersion(Context context) {
        return getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** A manifest <meta-data> value of the application, or defaultValue when it is absent. */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /** The push tag of this build: "v" and the version code, so pushes can target a version. */
    public static String getPushTag(Context context) {
        return "v" + getVersionCode(context);
    }

    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, activity.getResources().getColor(R.color.colorPrimaryDark));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void copyToClipboard(Context context, String label, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static void copyText(Context context, String label, String text) {
        copyToClipboard(context, label, text);
    }

    /** Offers the text to any app that can share it. */
    public static void shareText(Activity activity, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setComponentEnabled(Context context, String pkg, String cls, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(pkg, cls),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Whether the screen is on, so the user can see the app's screens. The app lock reads it as its
     * callers need: leaving with the screen on (Home) arms the lock-time check for the next resume
     * (AppLifecycleHelper.onTrimMemory); a stop with the screen off locks at once when timed out.
     */
    public static boolean isScreenOn(Activity activity) {
        android.os.PowerManager pm = (android.os.PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return Build.VERSION.SDK_INT >= 20 ? pm.isInteractive() : pm.isScreenOn();
    }

    /** Whether the activity fills the screen (a full window, not a floating dialog-like one). */
    public static boolean isFullscreen(Activity activity) {
        return !activity.getWindow().isFloating();
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** With the lock gone, its decoy code (which only the lock screen reads) goes too. */
    public static void onAppLockRemoved(Context context) {
        AppPrefs.getPrefs().setNotePsw(null);
    }

    /** Asks the launcher to add a home-screen shortcut that starts the app at its splash screen. */
    public static void createShortcut(Context context) {
        Intent launch = new Intent(context, SplashActivity.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.jpush_notification_icon));
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

    /** After a logout: takes the ended session's notifications off the status bar. */
    public static void clearSession(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }
}
