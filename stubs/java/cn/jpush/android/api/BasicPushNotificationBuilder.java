// Stand-in for JPush's BasicPushNotificationBuilder (JPush SDK, not served by any registry): the
// notification style the app hands to JPushInterface, kept in memory by the JPush stand-in.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    /** Small icon resource of the notifications. */
    public int statusBarDrawable;
    /** Notification.flags, e.g. Notification.FLAG_AUTO_CANCEL. */
    public int notificationFlags;
    /** Notification.defaults, e.g. Notification.DEFAULT_LIGHTS. */
    public int notificationDefaults;

    final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
