// Stand-in for JPush's JPushInterface (JPush SDK, not served by any registry, and its push channel
// can't be reached here). Keeps the settings on the device like the SDK: notification builders in
// memory; registration id, alias, tags, the stopped flag and the opened reports in its own
// SharedPreferences. Alias and tag results reach the app's JPushMessageReceiver as the broadcast
// the SDK sends; the registration id reaches the app's receiver as ACTION_REGISTRATION_ID.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";

    private static boolean debugMode;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> builders =
            new HashMap<Integer, BasicPushNotificationBuilder>();
    private static int latestNotificationNumber = 5;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers the device once; the new registration id is broadcast to the app. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("registration_id", null) != null) {
            return;
        }
        // A random id made locally, whereas the SDK receives the registration id from JPush's
        // servers.
        String registrationId = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("registration_id", registrationId).apply();
        log("registered " + registrationId);
        Intent intent = appIntent(context, ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        // Stored only; in this stub no notification is ever built from these builders, unlike the
        // SDK.
        builders.put(id, builder);
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        // Only stored and never read here; the SDK uses it to cap how many notifications stay
        // shown.
        latestNotificationNumber = maxNum;
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("push_stopped", true).apply();
        log("push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("push_stopped", false).apply();
        log("push resumed");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("push_stopped", false);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        log("alias " + alias);
        Intent intent = resultIntent(context, JPushMessageReceiver.OPERATION_ALIAS, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias);
        context.sendBroadcast(intent);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> copy = new HashSet<String>(tags);
        prefs(context).edit().putStringSet("tags", copy).apply();
        log("tags " + copy);
        Intent intent = resultIntent(context, JPushMessageReceiver.OPERATION_TAGS, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_TAGS, copy.toArray(new String[0]));
        context.sendBroadcast(intent);
    }

    /** Records that the user opened the notification of message msgId. */
    public static void reportNotificationOpened(Context context, String msgId) {
        if (msgId == null || msgId.length() == 0) {
            log("reportNotificationOpened without a message id");
            return;
        }
        SharedPreferences prefs = prefs(context);
        Set<String> opened = new HashSet<String>(prefs.getStringSet("opened", new HashSet<String>()));
        opened.add(msgId);
        prefs.edit().putStringSet("opened", opened).apply();
        log("opened " + msgId);
    }

    private static Intent resultIntent(Context context, String operation, int sequence) {
        Intent intent = appIntent(context, JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.putExtra(JPushMessageReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        // Always 0 here, so every alias or tag change reports success; the SDK reports non-zero
        // codes when an operation fails.
        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    /** An intent for the app's own receivers: the SDK's broadcasts carry the package as category. */
    private static Intent appIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
