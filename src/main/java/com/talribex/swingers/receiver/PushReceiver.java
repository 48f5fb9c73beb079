/*
 * Handles JPush broadcasts: the other actions are only logged or ignored, while an opened
 * notification is routed to a screen. onNotificationOpened parses the notification's extra JSON
 * and may signal a user-info refresh. It then starts the activity that matches the type, falls
 * back to SplashActivity, and finally reports the open to JPush. Every activity started here
 * carries from_push set to true.
 */
package com.talribex.swingers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DebugUtils;
import com.talribex.swingers.util.JsonUtil;
import com.talribex.swingers.util.UserValidator;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // Returning here also keeps onNotificationOpened from calling methods on a null bundle.
        if (null == bundle) {
            return;
        }

        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            DebugUtils.info("JPush", "ACTION_REGISTRATION_ID");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            DebugUtils.info("JPush", "ACTION_MESSAGE_RECEIVED");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            DebugUtils.info("JPush", "ACTION_NOTIFICATION_RECEIVED");
            onNotificationReceived(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            DebugUtils.info("JPush", "ACTION_NOTIFICATION_OPENED");
            onNotificationOpened(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {

        } else {
            DebugUtils.warn("JPush", "[MyReceiver] Unhandled intent - " + action);
        }
    }

    private void onNotificationReceived(Context context, Bundle bundle) {

    }

    private void onNotificationOpened(Context context, Bundle bundle) {
        boolean isOpened = false;
        boolean isLoggedIn = UserValidator.isLoggedIn();

        // Extras are parsed only for a logged-in user. A logged-out user, or a notification with
        // no extra JSON, always ends at the splash screen.
        if (bundle.containsKey(JPushInterface.EXTRA_EXTRA) && isLoggedIn) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject jsonObject = new JSONObject(extras);
                String type = JsonUtil.optString(jsonObject, "type");

                // The ru flag is handled before and apart from type, so the local broadcast is
                // sent even when the type is unknown and the splash screen opens.
                boolean reloadUserInfo = JsonUtil.optBoolean(jsonObject, "ru");
                if (reloadUserInfo) {
                    BroadcastUtil.sendLocalBroadcast(context, "com.talribex.swingers.action.user_info_updated");
                }
                if ("my_album".equals(type)) {
                    openPhotoManage(context);
                    isOpened = true;
                } else if ("party".equals(type)) {
                    String id = JsonUtil.optString(jsonObject, "id");
                    if (!TextUtils.isEmpty(id)) {
                        openActDetail(context, id);
                        isOpened = true;
                    }
                } else if ("voice".equals(type)) {
                    openVoiceMatch(context);
                    isOpened = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing specific was opened: fall back to launching the app
        if (!isOpened) {
            openSplash(context);
        }

        // 上报点击情况
        JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
    }

    /**
     * Each open method sets FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an
     * activity, and Android needs a new task to start an activity from such a context.
     */
    private void openPhotoManage(Context context) {
        Intent newIntent = new Intent(context, PhotoManageActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("from_push", true);
        context.startActivity(newIntent);
    }

    /**
     * Builds the same action and category as a launcher tap, plus from_push, so the splash screen
     * is started in launcher form.
     */
    private void openSplash(Context context) {
        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashIntent.setAction(Intent.ACTION_MAIN);
        splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        splashIntent.putExtra("from_push", true);
        context.startActivity(splashIntent);
    }

    private void openActDetail(Context context, String actId) {
        Intent newIntent = new Intent(context, ActDetailActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity id is passed under the key act.
        newIntent.putExtra("act", actId);
        newIntent.putExtra("from_push", true);
        context.startActivity(newIntent);
    }

    private void openVoiceMatch(Context context) {
        Intent newIntent = new Intent(context, VoiceMatchActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("from_push", true);
        context.startActivity(newIntent);
    }
}
