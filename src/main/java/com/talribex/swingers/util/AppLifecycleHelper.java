/*
 * Static hooks that the app's Application and activity and fragment callbacks forward to, covering
 * SDK startup, page analytics and an app-lock policy. init runs once to start analytics, the image
 * pipeline, push, chat and an RxJava error reporter, then sets justLaunched so the first resumed
 * lockable activity can show the lock screen if the lock has timed out. onActivityPaused records
 * the last active time and whether the paused screen was NoteActivity, and onActivityResumed reads
 * those flags to choose which lock check applies. onTrimMemory and markFirstLaunch re-arm
 * justLaunched, and because all these flags are static and shared by every activity, the hooks
 * must be called in lifecycle order.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.HttpClientHolder;
import com.talribex.swingers.view.MarkerView;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.activity.setting.LockActivity;
import com.talribex.swingers.ui.activity.setting.LockFakePasswordActivity;
import com.talribex.swingers.ui.activity.setting.NoteActivity;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class AppLifecycleHelper {

    // for page statistics
    private static boolean pageLogEnabled = false;

    // for trim memory lock
    private static boolean justLaunched = false;

    // whether an activity is currently resumed
    private static boolean activityResumed = false;

    // flag that indicate if last activity is NoteActivity
    private static boolean lastWasNote = false;

    /**
     * In debug builds StrictMode is enabled before the SDK setup, so disk and network use during
     * that setup is logged. justLaunched is set last so that the first onActivityResumed runs the
     * launch lock check.
     */
    public static void init(Context context) {
        // 调试时开启StrictMode检查
        if (DebugUtils.isDebugMode()) {
            enableStrictModeOnInit();
        }

        initUmeng(context);
        initFresco(context);
        initPlaceholder(context);
        initJPush(context);
        initChat(context);
        initRxErrorHandler();

        justLaunched = true;
    }

    private static void initUmeng(Context context) {
        // The channel name is read from the UMENG_CHANNEL metadata entry, with "10" passed as the
        // default. Debug mode follows pageLogEnabled, which no shown code sets to true.
        AnalyticsHelper.init(context, DensityUtil.getMetaData(context, "UMENG_CHANNEL", "10"));
        AnalyticsHelper.setDebugMode(pageLogEnabled);
    }

    private static void initFresco(Context context) {
        // Fresco fetches images through the app's shared OkHttp client, so image requests use the
        // same client setup as API calls. Downsampling lets decoded bitmaps be scaled toward their
        // target size.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context,
                com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(context, HttpClientHolder.getClient())
                        .setDownsampleEnabled(true)
                        .build());
    }

    private static void initPlaceholder(Context context) {
    }

    private static void initChat(Context context) {
        ChatManager.getInstance().init(context);
    }

    private static void initJPush(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);

        // set jpush pusher builder
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        // Push notifications use the JPush icon, clear when tapped (FLAG_AUTO_CANCEL) and use only
        // the default lights. The same builder is registered as the default and under id 1, and at
        // most 2 recent notifications are kept.
        builder.statusBarDrawable = getPushIcon();
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setPushNotificationBuilder(1, builder);
        JPushInterface.setLatestNotificationNumber(context, 2);
    }

    private static void initRxErrorHandler() {
        rx.plugins.RxJavaErrorHandler rxErrorHandler = new rx.plugins.RxJavaErrorHandler() {
            @Override
            public void handleError(final Throwable e) {
                // RxJava's own handling runs first, then every Throwable that reaches the plugin
                // is reported to analytics with the application instance as context.
                super.handleError(e);

                AnalyticsHelper.reportError(SwingersApplication.getInstance(), e);
            }
        };

        // RxJava 1 accepts only one registered error handler and throws IllegalStateException on a
        // second registration, so this must run once per process.
        rx.plugins.RxJavaPlugins.getInstance().registerErrorHandler(rxErrorHandler);
    }

    /**
     * Returns the same JPush status-bar drawable on every API level.
     */
    private static int getPushIcon() {
        if (SdkVersion.getSdkInt() >= 21) {
        }
        return R.drawable.jpush_notification_icon;
    }

    /**
     * Reapplies the init-time StrictMode thread and VM policies in debug builds. The activity
     * argument is not read.
     */
    public static void enableStrictModeOnActivity(Activity activity) {
        if (DebugUtils.isDebugMode()) {
            enableStrictModeOnActivityStart();
        }
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityResumed(Activity activity) {
        // Manual page tracking runs only while pageLogEnabled is false. It logs the activity's
        // fully qualified class name, and each beginPage here pairs with an endPage in
        // onActivityPaused.
        if (!pageLogEnabled) {
            AnalyticsHelper.beginPage(activity.getClass().getName());
        }

        AnalyticsHelper.onResume(activity);

        activityResumed = true;

        // Three cases choose the lock check: right after launch or a re-arm, after returning from
        // NoteActivity, or any other switch. The first two lock only lockable screens whose
        // timeout has passed. The last relocks any screen except the lock and note screens while
        // the manager reports locked. Example: if SplashActivity resumes first, the launch check
        // is used up without locking, because isLockable is false. The next screen then falls
        // through to the isLocked branch.
        if (AppLockManager.getInstance().isLockEnabled()) {
            if (justLaunched) {
                // 程序初始化时
                justLaunched = false;
                if (isLockable(activity) && AppLockManager.getInstance().isLockTimedOut()) {
                    AppLockManager.getInstance().startLockActivity(activity);
                }
            } else if (lastWasNote) {
                // 从记事本返回
                if (isLockable(activity) && AppLockManager.getInstance().isLockTimedOut()) {
                    AppLockManager.getInstance().startLockActivity(activity);
                }
            } else {
                // 从其他activity切换过来，已锁定时重新锁屏幕
                if (AppLockManager.getInstance().isLocked()) {
                    if (!(activity instanceof LockActivity) && !(activity instanceof NoteActivity)) {
                        AppLockManager.getInstance().startLockActivity(activity);
                    }
                }
            }
        }

        // Resuming a MarkerView activity clears the suspended flag that onActivityStopped sets.
        if (activity instanceof MarkerView) {
            AppLockManager.getInstance().setSuspended(false);
        }
    }

    public static void onActivityPaused(Activity activity) {
        if (!pageLogEnabled) {
            AnalyticsHelper.endPage(activity.getClass().getName());
        }

        AnalyticsHelper.onPause(activity);

        activityResumed = false;

        // Non-lockable screens do not refresh the last active time, so time spent on them is not
        // recorded as activity. lastWasNote is then set from the screen being paused, which tells
        // the next resume whether the user came back from NoteActivity.
        if (isLockable(activity)) {
            AppLockManager.getInstance().setLastActiveTime(System.currentTimeMillis());
        }

        // 在暂停的时候检查当前的activity是否是note
        lastWasNote = activity instanceof NoteActivity;
    }

    /**
     * Excludes the lock, note, splash and fake-password screens. These screens are never covered
     * by the lock and never update the last active time.
     */
    private static boolean isLockable(Activity activity) {
        return !(activity instanceof LockActivity)
                && !(activity instanceof NoteActivity)
                && !(activity instanceof SplashActivity)
                && !(activity instanceof LockFakePasswordActivity);
    }

    public static void onActivityDestroyed(Activity activity) {
    }

    /**
     * 没有activity处于resumed状态时检查是否需要锁屏幕
     */
    public static void checkLockOnResume(Activity activity) {
        // The cheap checks come first. Locking happens only with no resumed activity, the lock
        // enabled, the screen off, the timeout reached and the activity fullscreen.
        boolean lockable = isLockable(activity)
                && !activityResumed
                && AppLockManager.getInstance().isLockEnabled()
                && !DensityUtil.isScreenOn(activity)
                && AppLockManager.getInstance().isLockTimedOut()
                && DensityUtil.isFullscreen(activity)
                ;

        // Because activityResumed must be false, this can lock only in the gap after
        // onActivityPaused and before the next onActivityResumed.
        if (lockable) {
            AppLockManager.getInstance().startLockActivity(activity);
        }
    }

    public static void onActivityStopped(Activity activity) {
        if (activity instanceof MarkerView) {
            // A MarkerView activity that leaves the screen suspends the lock manager until such an
            // activity resumes again.
            AppLockManager.getInstance().setSuspended(true);
        }
    }

    public static void onTrimMemory(Activity activity, int level) {
        // 返回home操作
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (AppLockManager.getInstance().isLockEnabled()) {
                justLaunched = DensityUtil.isScreenOn(activity);
            }
        }
    }

    public static void onTouchEvent(Activity activity, MotionEvent ev) {
    }

    // ======================================================================================
    //
    // ======================================================================== 监听Fragment
    //
    // ======================================================================================

    public static void onFragmentAttached(Fragment fragment) {
    }

    public static void onFragmentCreated(Fragment fragment) {
    }

    public static void onFragmentResumed(Fragment fragment) {

    }

    public static void watchFragment(Fragment fragment) {
        // The fragment must be attached, since its host activity is used to find the app
        // component.
        SwingersApplication.getAppComponent(fragment.getActivity()).inject(fragment);
    }


    private static void enableStrictModeOnInit() {
        // detectAll with penaltyLog only logs violations, so debug builds keep running when a
        // violation occurs.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }

    private static void enableStrictModeOnActivityStart() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }

    public static void openQqChat(Context context, String qq) {
        try {
            // The given id is put into the uin parameter of a chat deep link, which is opened with
            // ACTION_VIEW. Any failure, such as no app handling the scheme, is ignored. Unlike the
            // two launchers below, no FLAG_ACTIVITY_NEW_TASK is added.
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", qq);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // donothing
        }
    }

    public static void openWeChat(Context context) {
        try {
            // Starts another installed app's launcher activity by explicit package and class name.
            // FLAG_ACTIVITY_NEW_TASK allows starting it from any Context.
            // ActivityNotFoundException, thrown when that app is absent, is caught and ignored.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            // donothing
        }
    }

    public static void openAlipay(Context context) {
        try {
            // Uses the same explicit-component launch as openWeChat for a different package, and
            // ignores failures the same way.
            ComponentName cmp = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            // donothing
        }
    }

    public static void markFirstLaunch() {
        // Re-arms the launch lock check so the next onActivityResumed behaves as it does right
        // after init.
        justLaunched = true;
    }
}
