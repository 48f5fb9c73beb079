/*
 * Turns incoming chat messages into system notifications, one per sender. notifyMessage and
 * notifyMessages act only while sound is enabled, and a batch is reduced to its last message.
 * resolveAndNotify finds the sender's User in the ChatManager cache, or loads or fetches it;
 * showMessageNotification then builds ticker, title and body from the message type and unread
 * count, loads an avatar already in the image cache, and showNotification posts the result. The
 * sender uid's hashCode is both the notification id and the PendingIntent request code, so a newer
 * message from the same sender replaces the older notification, and cancelForUser and cancelForUid
 * clear it by the same key.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.SdkVersion;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

/**
 * 消息推送逻辑。
 *
 */
public class ChatNotifier {

    private NotificationManager notificationManager;

    private Context context;

    /**
     * Indexed by showMessageNotification: index 1 is the image ticker and index 2 the voice
     * ticker.
     */
    private static final String[] typeLabels = { "新消息", "图片", "语音", "发来位置信息", "发来一个视频",
            "发来一个文件", "%1个联系人发来%2条消息" };

    public ChatNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; the id here must match the one given to the builder
        // in showNotification.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.O)) {
            NotificationChannel channel =
                    new NotificationChannel("chat_channel",
                            "会话",
                            NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("开启后接收来自聊天消息的通知");
            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void cancelAll() {
        // Both cancel helpers do nothing if getSystemService returned null.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public void cancelForUser(BaseUser user) {
        if (notificationManager != null) {
            notificationManager.cancel(getNotificationId(user));
        }
    }

    public void cancelForUid(String uid) {
        if (notificationManager != null) {
            notificationManager.cancel(getNotificationIdByUid(uid));
        }
    }

    private static int getNotificationId(BaseUser user) {
        return getNotificationIdByUid(user.uid);
    }

    private static int getNotificationIdByUid(String uid) {
        // Example: a given sender uid always maps to the same id, so repeated messages update one
        // notification; a null uid throws, and two uids with equal hash codes share one
        // notification.
        return uid.hashCode();
    }

    /**
     * handle the new message
     *
     * @param message
     */
    public synchronized void notifyMessage(EMMessage message) {
        // Nothing is posted while the sound setting is off; the vibrate setting is checked later
        // and only changes what the notification shows.
        if (ChatManager.getInstance().getSoundEnabled()) {
            if (DensityUtil.isAppInBackground(context)) {
                postMessage(message, false);
            } else {
                postMessage(message, true);
            }
        }
    }

    /**
     * handle the new messages
     *
     * @param messages
     */
    public synchronized void notifyMessages(List<EMMessage> messages) {
        if (ChatManager.getInstance().getSoundEnabled()) {
            if (DensityUtil.isAppInBackground(context)) {
                postMessages(messages, false);
            } else {
                postMessages(messages, true);
            }
        }
    }

    public void postMessage(EMMessage message, boolean foreground) {
        resolveAndNotify(message, foreground, true);
    }

    public void postMessages(List<EMMessage> messages, boolean foreground) {
        if (messages != null && messages.size() > 0) {
            // Only the last message of a batch is resolved; a null or empty list posts nothing.
            resolveAndNotify(messages.get(messages.size() - 1), foreground, false);
        }
    }

    /**
     * 显示「消息通知」。
     *
     * @param message 消息体
     */
    public void showMessageNotification(EMMessage message, User user) {
        String username = message.getFrom();
        if (!TextUtils.isEmpty(username)) {
            String noticietitle;
            String noticiedes;
            String ticker;

            // Falls back to a fixed display name when the user or its nickname is missing.
            String nickname = user == null || TextUtils.isEmpty(user.nickname) ? "啦啦" : user.nickname;

            boolean vibrateEnabled = ChatManager.getInstance().getVibrateEnabled();
            // With this setting off the notification carries generic text and the fixed name
            // instead of the message content, and no avatar is loaded.
            if (vibrateEnabled) {
                switch (message.getType()) {
                    case TXT:
                        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                        String des = txtBody.getMessage();
                        // Example: a 25-character text becomes its first 20 characters plus "...";
                        // truncation runs before the emoji replacement, so a bracket token cut at
                        // the boundary is left as is.
                        if (des.length() > 20) {
                            des = des.substring(0, 20) + "...";
                        } else {
                            des = txtBody.getMessage();
                        }
                        // Each bracketed token of two or three characters, such as [ok], becomes
                        // the fixed [表情] label.
                        des = des.replaceAll("\\[.{2,3}\\]", "[表情]");
                        noticiedes = des;
                        ticker = des;
                        break;
                    case IMAGE:
                        ticker = typeLabels[1];
                        noticiedes = "[图片]";
                        break;
                    case VOICE:
                        ticker = typeLabels[2];
                        noticiedes = "[语音]";
                        break;
                    default:
                        ticker = "收到新消息";
                        noticiedes = "[未知消息]";
                        break;
                }

                // Example: with 3 unread and nickname X the body becomes "[3条]X:" followed by the
                // preview; with no nickname it is "[3条]" plus the preview. A count of 1 adds no
                // prefix.
                int unreadCount = ChatManager.getInstance().getUnreadCount(user);
                if (unreadCount > 1) {
                    if (user == null || TextUtils.isEmpty(user.nickname)) {
                        noticiedes = String.format("[%s条]", unreadCount) + noticiedes ;
                    } else {
                        noticiedes = String.format("[%s条]%s:", unreadCount, user.nickname) + noticiedes;
                    }
                }
                noticietitle = nickname;
            } else {
                ticker = "收到新消息";
                noticietitle = "啦啦";
                noticiedes = "收到新消息";
            }

            User notifyUser = user;
            // The sender id is written onto the given user, which may be the cached instance, so
            // the notification id and intent extra follow message.getFrom(); with no user a bare
            // User holding only that id is built.
            if (notifyUser != null) {
                notifyUser.uid = username;
            } else {
                notifyUser = new User();
                notifyUser.uid = username;
            }

            if (vibrateEnabled) {
                // The avatar is loaded only when it is already in the image cache; otherwise the
                // notification goes out at once without a large icon.
                if (!TextUtils.isEmpty(notifyUser.avatar) && ImageLoader.isImageCached(notifyUser.avatar)) {
                    // Copied into finals so the anonymous callback can capture them.
                    final User capturedUser = notifyUser;
                    final String capturedTicker = ticker;
                    final String capturedTitle = noticietitle;
                    final String capturedText = noticiedes;
                    ImageLoader.loadBitmap(context, notifyUser.avatar, new ImageLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            SwingersApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNotification(capturedUser, capturedTicker, capturedTitle, capturedText, bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            SwingersApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNotification(capturedUser, capturedTicker, capturedTitle, capturedText, null);
                                }
                            });
                        }
                    });
                } else {
                    showNotification(notifyUser, ticker, noticietitle, noticiedes, null);
                }
            } else {
                showNotification(notifyUser, ticker, noticietitle, noticiedes, null);
            }
        }
    }

    public void resolveAndNotify(final EMMessage message, boolean foreground, boolean alert) {
        final String username = message.getFrom();
        if (!TextUtils.isEmpty(username)) {
            // Lookup order: memory cache, then loadUser, then fetchUser when loading yields null.
            User user = ChatManager.getInstance().getCachedUser(username);

            try {
                if (user == null) {
                    ChatManager.getInstance().loadUser(username, new ChatManager.UserCallback() {
                        @Override
                        public void onUserLoaded(User user) {
                            if (user == null) {
                                // Passes this same callback on, so a fetched user arrives at
                                // onUserFetched; a null fetch result shows nothing.
                                ChatManager.getInstance().fetchUser(username, this);
                            } else {
                                showMessageNotification(message, user);
                                ChatManager.getInstance().cacheUser(user);
                            }
                        }

                        @Override
                        public void onUserFetched(User user) {
                            if (user != null) {
                                showMessageNotification(message, user);
                                ChatManager.getInstance().cacheUser(user);

                                // A fetched user is both cached and inserted, whereas a loaded
                                // user is only cached.
                                ChatManager.getInstance().insertUser(user);
                            }
                        }
                    });
                } else {
                    showMessageNotification(message, user);
                }
            } catch (Exception e) {
                // Exceptions thrown while starting these lookups are only printed and no
                // notification is shown.
                e.printStackTrace();
            }

        }
    }

    public void showNotification(User notifyUser, String summary, String notifyTitle, String displayBody, Bitmap avatar) {
        // create and send notification
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_push", true);
        intent.putExtra("user", notifyUser);
        intent.putExtra("route", "chat");
        // One request code per sender, so each sender's notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, getNotificationId(notifyUser), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat_channel");
        builder.setSmallIcon(R.drawable.jpush_notification_icon);
        // Large icon and accent colour are set only when an avatar bitmap was loaded.
        if (avatar != null) {
            builder.setLargeIcon(avatar);
            builder.setColor(Color.parseColor("#ff6fd6"));
        }
        // Tapping the notification removes it.
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setContentTitle(notifyTitle);
        builder.setTicker(summary);
        builder.setContentText(displayBody);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(5);
        Notification notification = builder.build();

        // Same key as the PendingIntent request code; a later notify with it replaces this
        // notification.
        int notificationId = getNotificationId(notifyUser);
        notificationManager.notify(notificationId, notification);
    }
}
