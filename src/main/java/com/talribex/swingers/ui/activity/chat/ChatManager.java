/*
 * Wraps the Hyphenate chat client for the app as a lazily built singleton that initializes the
 * SDK, logs in and out, and attaches its own connection and message listeners. Incoming messages
 * go through MessageReceiver. It hands them to the top activity when that activity implements the
 * SDK listener, or else to ChatNotifier. It then sets per-sender unread flags, runs command
 * attributes through dispatchCommand and stores rebuilt greet replies. Local user rows are read,
 * written and deleted through UserRepository on RxJava computation threads, and some results come
 * back on the main thread. setupListeners, which init calls, creates the notifier that logout,
 * removeConversation and message delivery dereference, so it has to run before those.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.callback.ResponseCallback;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.provider.repository.UserRepository;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.receiver.CallReceiver;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.util.UserValidator;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ChatManager instance;
    private BaseUser currentUser;
    /**
     * Set to true on every onMessageReceived call; nothing in this class sets it back to false, so
     * readers clear it through setConversationsChanged.
     */
    private boolean conversationsChanged;
    private ChatNotifier chatNotifier;
    private ConnectionReceiver connectionReceiver;
    private MessageReceiver messageReceiver;
    /**
     * The names do not match the prefs they mirror: soundEnabled follows isNoticeChatMessage and
     * vibrateEnabled follows isShowChatMessageDetail, in both loadPreferences and the setters.
     */
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    /**
     * Per-sender unread flags keyed by uid, created on the first setUnread call; isUnread treats a
     * missing map or key as false.
     */
    private android.support.v4.util.ArrayMap<String, Boolean> unreadFlags;
    /**
     * Static uid-to-user map, created on the first cacheUser call; entries are never removed here.
     */
    private static android.support.v4.util.ArrayMap<String, User> userCache;
    /**
     * Holds the last error code passed to onDisconnected and is reset to 0 by onConnected.
     */
    private int disconnectReason = 0;

    private ChatManager() {
        // The two flags are read only here; pref changes made elsewhere are seen only after
        // loadPreferences is called again.
        loadPreferences();
    }

    public static ChatManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }

        return instance;
    }

    public void init(Context context) {
        EMOptions options = new EMOptions();
        // Contact invitations are not accepted automatically.
        options.setAcceptInvitationAlways(false);
        EMClient.getInstance().init(context, options);
        EMClient.getInstance().setDebugMode(false);


        // Listeners are attached before the call receiver, so connection and message events from
        // the new client are caught.
        setupListeners(context);

        // A new CallReceiver is registered on every init call, so calling init twice registers two
        // receivers for the SDK's incoming-call action.
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        // From Android 14 a receiver of the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new CallReceiver(), callFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new CallReceiver(), callFilter);
        }

    }

    /**
     * Receiver objects are created once and reused, so the instances added here are the same ones
     * removeListeners detaches. After logout this must run again for messages to be received.
     */
    public void setupListeners(Context context) {
        if (this.chatNotifier == null) {
            this.chatNotifier = new ChatNotifier(context);
        }

        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();
        }

        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver();
        }

        addConnectionListener(connectionReceiver);
        addMessageListener(messageReceiver);
    }

    public void loadPreferences() {
        soundEnabled = MultiUserPrefs.getPrefs().isNoticeChatMessage();
        vibrateEnabled = MultiUserPrefs.getPrefs().isShowChatMessageDetail();
    }

    public boolean getSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Each setter updates the field and persists the value at once, so the field and the prefs
     * stay in step.
     */
    public void setSoundEnabled(boolean b) {
        this.soundEnabled = b;
        MultiUserPrefs.getPrefs().setNoticeChatMessage(b);
    }

    public void setCurrentUser(BaseUser user) {
        this.currentUser = user;
    }

    public boolean getVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setVibrateEnabled(boolean b) {
        this.vibrateEnabled = b;
        MultiUserPrefs.getPrefs().setShowChatMessageDetail(b);
    }

    /**
     * On success the nickname pushed to the SDK is the SessionManager user's, not one derived from
     * the account argument. The callback runs only afterwards, and a null callback is allowed.
     * Progress events are ignored.
     */
    public void login(String account, String password, final LoginCallback callback) {
        EMClient.getInstance().login(account, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                updateNickname(SessionManager.getInstance().getCurrentUser());

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public void loginUser(User user) {
        loginWithCallback(user, null);
    }

    /**
     * When either credential is empty this returns without calling the callback, so a caller
     * waiting on it gets no answer.
     */
    public void loginWithCallback(User user, LoginCallback callback) {
        if (TextUtils.isEmpty(user.easemob_account) || TextUtils.isEmpty(user.easemob_pwd)) {
            return;
        }

        this.login(user.easemob_account, user.easemob_pwd, callback);
    }

    private void removeListeners() {
        if (connectionReceiver != null) {
            removeConnectionListener(connectionReceiver);
        }

        if (messageReceiver != null) {
            removeMessageListener(messageReceiver);
        }
    }

    /**
     * Notifications are cleared and listeners detached only on success. If logout fails, the
     * listeners stay attached and the callback gets the SDK error code and text.
     */
    public void logout(final LogoutCallback callback) {
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }

                getChatNotifier().cancelAll();
                removeListeners();
            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public void addConnectionListener(EMConnectionListener listener) {
        EMClient.getInstance().addConnectionListener(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        EMClient.getInstance().removeConnectionListener(listener);
    }

    public void addMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }

    /**
     * Returns 0 when the SDK has no local conversation for the user's uid.
     */
    public int getUnreadCount(BaseUser user) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user.uid);

        return conversation != null ? conversation.getUnreadMsgCount() : 0;
    }

    /**
     * Marks every message read on a computation thread. No observer is attached, so the caller is
     * not told when it finishes, and an exception is only printed.
     */
    public void markConversationRead(final EMConversation conversation) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Callable<Void> callable = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        conversation.markAllMessagesAsRead();

                        return null;
                    }
                };

                try {
                    subscriber.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .subscribeOn(Schedulers.computation())
        .subscribe();
    }

    /**
     * The true flag also deletes the conversation's stored messages.
     */
    public void deleteConversation(BaseUser user) {
        EMClient.getInstance().chatManager().deleteConversation(user.uid, true);
    }

    public void deleteConversationById(String uid) {
        EMClient.getInstance().chatManager().deleteConversation(uid, true);
    }

    /**
     * In order on a computation thread, this deletes the conversation and its messages, deletes
     * the local user row through countUserById, and broadcasts the conversation-changed action.
     * Afterwards the main-thread subscriber cancels that uid's notifications. If the delete
     * throws, the later steps and the notification cancel are all skipped.
     */
    public void removeConversation(final String uid) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Callable<String> callable = new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        deleteConversationById(uid);

                        return uid;
                    }
                };

                try {
                    subscriber.onNext(callable.call());
                    // countUserById deletes the local user row for this uid; its returned count is
                    // ignored.
                    ChatManager.getInstance().countUserById(uid);

                    BroadcastUtil.sendLocalBroadcast(SwingersApplication.getInstance(), "com.talribex.swingers.action_conversation_changed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<String>() {
            @Override
            public void call(String uid) {
                // The emitted value is the uid argument itself, so this is null only when
                // removeConversation was called with null.
                if (uid != null) {
                    getChatNotifier().cancelForUid(uid);
                }
            }
        });
    }

    public void saveMessage(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    /**
     * Builds a local incoming text message that looks as if greet.user sent it to the session
     * user. It is already marked read and carries greet and timeline attributes, and
     * isGreetMessage recognises it later by the greet_id attribute.
     */
    public EMMessage createGreetMessage(TimelineGreet greet) {
        User user = greet.user;

        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(user.uid);
        message.setTo(SessionManager.getInstance().getCurrentUser().uid);
        message.setUnread(false);
        EMTextMessageBody body = new EMTextMessageBody(greet.content);
        // Example: ctime 1500 becomes a message time of 1500000 ms.
        message.setMsgTime(greet.ctime * 1000L); // ctime is in seconds
        message.addBody(body);
        message.setAttribute("greet_id", greet.greet_id);
        message.setAttribute("greet_source", greet.source);

        if (greet.timeline != null) {
            message.setAttribute("timeline_id", greet.timeline.timeline_id);
            message.setAttribute("timeline_content", greet.timeline.content);

            String picutre = null;
            // Only the first thumbnail URL is kept, and the attribute is left out when the list is
            // null or empty.
            if (greet.timeline.min_picture_urls != null && greet.timeline.min_picture_urls.size() > 0) {
                picutre = greet.timeline.min_picture_urls.get(0);
            }

            if (picutre != null) {
                message.setAttribute("timeline_min_picture", picutre);
            }
        }

        return message;
    }

    public boolean isGreetMessage(EMMessage message) {
        // Any non-text message, or a text message without greet_id, is not a greet.
        return message.getType() == EMMessage.Type.TXT && message.getStringAttribute("greet_id", null) != null;
    }

    public EMConversation getConversation(BaseUser user) {
        // The true flag makes the SDK create an empty one-to-one conversation when none exists, so
        // the caller does not get null for a new contact.
        return EMClient.getInstance().chatManager().getConversation(user.uid,
                EMConversation.EMConversationType.Chat, true);
    }

    public void updateNickname(BaseUser user) {
        EMClient.getInstance().updateCurrentUserNick(user.nickname);
    }

    public ChatNotifier getChatNotifier() {
        return chatNotifier;
    }

    public interface LoginCallback {
        void onSuccess();
        void onError(int i, String s);
    }

    public interface LogoutCallback {
        void onSuccess();
        void onError(int i, String s);
    }

    /**
     * Receives the commands that dispatchCommand decodes. onLogout gets the message's text body,
     * which is null when the body is not text.
     */
    public interface MessageCommandListener {
        void onLogout(String s);
        void onReload();
        void onRemoveConversation(String uid);
    }

    /**
     * onUserLoaded carries the local row from loadUser, which may be null. onUserFetched carries
     * the server copy from fetchUser.
     */
    public interface UserCallback {
        void onUserLoaded(User user);
        void onUserFetched(User user);
    }

    /**
     * Implemented by activities. ConnectionReceiver calls it only on the top activity and only on
     * its UI thread.
     */
    public interface ConnectionStateListener {
        void onConnected();
        void onDisconnected(final int error);
    }

    /**
     * Only the activity on top of ActivityStack is told about connection changes. The call is
     * posted with runOnUiThread so the activity can touch its views, and no other component is
     * notified.
     */
    private class ConnectionReceiver implements EMConnectionListener {

        @Override
        public void onConnected() {
            // Reset so getDisconnectReason reads 0 once the link is back.
            disconnectReason = 0;

            final Activity activity = ActivityStack.getInstance().getTopActivity();

            if (activity instanceof ConnectionStateListener) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ConnectionStateListener) activity).onConnected();
                    }
                });
            }
        }

        @Override
        public void onDisconnected(final int error) {
            disconnectReason = error;

            final Activity activity = ActivityStack.getInstance().getTopActivity();

            if (activity instanceof ConnectionStateListener) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ConnectionStateListener) activity).onDisconnected(error);
                    }
                });
            }
        }
    }

    /**
     * Message Receiver
     */
    private class MessageReceiver implements EMMessageListener {

        /**
         * The top activity, when it implements EMMessageListener, takes the whole batch and
         * ChatNotifier is skipped; otherwise ChatNotifier shows it. Either path runs before the
         * null and empty check, so each may receive an empty or null list. Each message is then
         * checked for commands and greet replies.
         */
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            Activity activity = ActivityStack.getInstance().getTopActivity();

            // When the activity consumed the batch, unread flags are not set for these senders.
            boolean notify = true;

            if (activity instanceof EMMessageListener) {
                notify = false;
                ((EMMessageListener) activity).onMessageReceived(messages);
            } else {
                ChatManager.getInstance().getChatNotifier().notifyMessages(messages);
            }

            // Any delivery marks the conversation list as changed.
            setConversationsChanged(true);

            // A null or empty batch stops here, after the changed flag is already set.
            if (messages == null || messages.size() <= 0) {
                return;
            }

            for (EMMessage message : messages) {
                if (message != null) {
                    String uid = message.getFrom();

                    if (notify) {
                        // Example: a message from uid "42" arrives while no listening activity is
                        // on top, so isUnread("42") turns true.
                        setUnread(uid, true);
                    }

                    // 处理指令消息
                    if (activity instanceof MessageCommandListener) {
                        // Passing null instead of the activity lets dispatchCommand handle
                        // remove_conversation itself and drop logout and reload.
                        dispatchCommand(message, (MessageCommandListener) activity);
                    } else {
                        dispatchCommand(message, null);
                    }

                    // 保存招呼回复消息
                    EMMessage answer = buildGreetAnswer(message);
                    // buildGreetAnswer is non-null only for a greet_answer command. The rebuilt
                    // outgoing message is stored locally so the conversation also shows the
                    // original reply text.
                    if (answer != null) {
                        saveMessage(answer);
                    }
                }
            }
        }

        /**
         * Left empty; commands are read from attributes on ordinary messages in onMessageReceived.
         */
        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
            // Read receipts reach only a top activity that implements the SDK listener; otherwise
            // they are dropped.
            Activity activity = ActivityStack.getInstance().getTopActivity();

            if (activity instanceof EMMessageListener) {
                ((EMMessageListener) activity).onMessageRead(list);
            }
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
            Activity activity = ActivityStack.getInstance().getTopActivity();

            if (activity instanceof EMMessageListener) {
                ((EMMessageListener) activity).onMessageChanged(emMessage, o);
            }
        }
    }

    /**
     * execute() runs the request on the calling thread and blocks it, so this cannot run on
     * Android's main thread. Any I/O failure propagates as the declared exception.
     */
    public EaseMobRegistResponse registerEaseMob() throws Exception {
        return ApiClient.getService().registerEaseMob().execute().body();
    }

    public boolean getConversationsChanged() {
        return conversationsChanged;
    }

    public void setConversationsChanged(boolean value) {
        conversationsChanged = value;
    }

    /**
     * Returns null when the cache was never created or is empty; otherwise it is a plain lookup
     * that gives null for an unknown uid.
     */
    public User getCachedUser(String uid) {
        if (userCache == null || userCache.size() == 0) {
            return null;
        }

        return userCache.get(uid);
    }

    /**
     * Keyed by uid, so a later user with the same uid replaces the earlier entry.
     */
    public void cacheUser(User user) {
        if (userCache == null) {
            userCache = new android.support.v4.util.ArrayMap<>();
        }

        userCache.put(user.uid, user);
    }


    /**
     * Saves the row on a computation thread. The repository's result is discarded, and an
     * exception is only printed.
     */
    public void insertUser(final User user) {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        Long result = UserRepository.getInstance().saveEntity(user);

                        return result;
                    }
                };

                try {
                    subscriber.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .subscribeOn(Schedulers.computation())
        .subscribe();
    }

    /**
     * Same pattern as insertUser, but through updateEntity.
     */
    public void updateUser(final User user) {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        Long result = UserRepository.getInstance().updateEntity(user);

                        return result;
                    }
                };

                try {
                    subscriber.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .subscribeOn(Schedulers.computation())
        .subscribe();
    }

    /**
     * Runs countUserById off the caller's thread, so the user's local row is deleted and the count
     * discarded.
     */
    public void countUserAsync(final BaseUser user) {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Callable<Long> callable = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        long result = countUserById(user.uid);

                        return result;
                    }
                };

                try {
                    subscriber.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .subscribeOn(Schedulers.computation())
        .subscribe();
    }

    /**
     * Despite the name, this deletes the matching user rows and returns what deleteRows reports.
     * Quotes are doubled, so o'neil becomes uid='o''neil', and a null uid is formatted as
     * uid='null'.
     */
    public long countUserById(String uid) {
        // 转义单引号
        String selection = String.format("uid='%s'", uid == null ? null : uid.replace("'", "''"));
        long result = UserRepository.getInstance().deleteRows(selection, null);

        return result;
    }

    /**
     * Queries on a computation thread and delivers the result on the main thread. The callback
     * gets null when no row matches, and is never called if the query throws.
     */
    public void loadUser(final String uid, final UserCallback callback) {
        Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                Callable<User> callable = new Callable<User>() {
                    @Override
                    public User call() throws Exception {
                        User user = queryUser(uid);

                        return user;
                    }
                };

                try {
                    subscriber.onNext(callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<User>() {
            @Override
            public void call(User user) {
                onResult(user);
            }

            void onResult(User user) {
                if (callback != null) {
                    callback.onUserLoaded(user);
                }
            }
        });
    }

    /**
     * The returned row is the first one matching the quoted uid. It is cast to User, and null
     * comes back when nothing matches.
     */
    public User queryUser(String uid) {
        // 转义单引号
        String selection = String.format("uid='%s'", uid == null ? null : uid.replace("'", "''"));
        User user = (User) UserRepository.getInstance().queryFirst(selection, null);

        return user;
    }

    /**
     * The uid is sent twice, once URL-encoded as UTF-8 and once raw. The callback fires only for
     * an OK response that carries a user. Other results here produce no callback.
     */
    public void fetchUser(final String uid, final UserCallback callback) {
        ApiClient.getService().fetchConversationUser(UrlUtils.encodeUtf8(uid), uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse userResponse) {
                        if (HttpResponse.isResponseOk(userResponse) && userResponse.getUser() != null) {
                            if (callback != null) {
                                callback.onUserFetched(userResponse.getUser());
                            }

                            return;
                        }

                        // A response code of 411 deletes the conversation and its local user row
                        // through removeConversation.
                        if (userResponse != null && userResponse.getCode() == 411) {
                            removeConversation(uid);
                        }
                    }
                });
    }

    public boolean isConnected() {
        return EMClient.getInstance().isConnected();
    }

    /**
     * Uses the same empty-credential test that loginWithCallback applies before logging in. It
     * expects SessionManager to hold a current user.
     */
    public boolean hasEaseMobAccount() {
        User user = SessionManager.getInstance().getCurrentUser();

        return !TextUtils.isEmpty(user.easemob_account) && !TextUtils.isEmpty(user.easemob_pwd);
    }

    public boolean isUnread(String uid) {
        if (unreadFlags == null) {
            return false;
        }

        Boolean flag = unreadFlags.get(uid);

        return flag == null ? false : flag.booleanValue();
    }

    public void setUnread(String uid, boolean unread) {
        if (unreadFlags == null) {
            unreadFlags = new android.support.v4.util.ArrayMap<>();
        }

        unreadFlags.put(uid, unread);
    }

    public int getDisconnectReason() {
        return disconnectReason;
    }

    // commands

    public interface MessageCommandHandler extends MessageCommandListener {
        void onPhotoApplyCommand(String from);
        void onPhotoAcceptCommand(String from);
    }

    /**
     * The command is read from "cmd", or from "swg_cmd" when "cmd" is absent. From a system user
     * id, logout, reload and remove_conversation are honoured; from anyone else only
     * remove_conversation is. Without a listener, logout and reload are dropped while
     * remove_conversation still runs through removeConversation. Any exception is swallowed
     * silently.
     */
    public void dispatchCommand(EMMessage message, MessageCommandListener listener) {
        try {
            String from = message.getFrom();
            boolean isCsmsg = UserValidator.isSystemUserId(from);

            String command = message.getStringAttribute("cmd", null);
            if (command == null) {
                command = message.getStringAttribute("swg_cmd", null);
            }

            if (isCsmsg) {
                if ("logout".equals(command)) {
                    if (listener != null) {
                        EMMessageBody body = message.getBody();
                        String msg = null;

                        if (body instanceof EMTextMessageBody) {
                            msg = ((EMTextMessageBody) body).getMessage();
                        }

                        listener.onLogout(msg);
                    }
                } else if ("reload".equals(command)) {
                    if (listener != null) {
                        listener.onReload();
                    }
                } else if ("remove_conversation".equals(command)) {
                    if (listener != null) {
                        listener.onRemoveConversation(from);
                    } else {
                        ChatManager.getInstance().removeConversation(message.getFrom());
                    }
                }
            } else {
                if ("remove_conversation".equals(command)) {
                    if (listener != null) {
                        listener.onRemoveConversation(from);
                    } else {
                        ChatManager.getInstance().removeConversation(message.getFrom());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the same two command keys as dispatchCommand. For greet_answer it builds a sent,
     * delivered and already-read text message that reverses the incoming sender and receiver. Its
     * time comes from ori_timestamp, or the current time when that is missing, and a body is added
     * only when ori_text exists. Every other command, and any exception, gives null.
     */
    public EMMessage buildGreetAnswer(EMMessage message) {
        try {
            String cmd = message.getStringAttribute("cmd", null);
            if (cmd == null) {
                cmd = message.getStringAttribute("swg_cmd", null);
            }

            if ("greet_answer".equals(cmd)) {
                EMMessage answer = EMMessage.createSendMessage(EMMessage.Type.TXT);
                answer.setFrom(message.getTo());
                answer.setTo(message.getFrom());
                answer.setStatus(EMMessage.Status.SUCCESS);
                answer.setUnread(false);
                answer.setMsgTime(message.getLongAttribute("ori_timestamp", System.currentTimeMillis()));

                String text = message.getStringAttribute("ori_text", null);
                if (text != null) {
                    EMTextMessageBody body = new EMTextMessageBody(text);
                    answer.addBody(body);
                }

                return answer;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Writes the three attributes that buildGreetAnswer reads on the receiving side. It changes
     * the given message in place and returns that same object for chaining.
     */
    public EMMessage markAsGreetAnswer(EMMessage message, String text, long timestamp) {
        message.setAttribute("cmd", "greet_answer");
        message.setAttribute("ori_text", text);
        message.setAttribute("ori_timestamp", timestamp);

        return message;
    }
}
