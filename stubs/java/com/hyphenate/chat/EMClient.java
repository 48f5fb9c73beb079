// Stand-in for the EaseMob (Hyphenate) chat SDK: the chat client. Logs in to the stand-in server's
// chat relay with the credentials that Easemob/regist handed out, then a poller thread fetches
// new messages and receipts for the logged-in user; the link state goes to connection listeners
// (on the main thread). Like the SDK's automatic login, the last login is kept in the app's
// preferences and resumed by init; messages and conversations are kept in memory only.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final long POLL_MS = 500;
    private static final EMClient instance = new EMClient();

    private Context context;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private final CopyOnWriteArrayList<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String currentUser;
    private volatile boolean connected;
    private volatile Thread poller;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs();
        String user = prefs.getString("user", null);
        if (user != null && currentUser == null) {
            currentUser = user;
            login(user, prefs.getString("password", ""), null);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("hyphenate_standin", Context.MODE_PRIVATE);
    }

    /**
     * The stand-in keeps no SDK log.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    /**
     * Asynchronous; the callback (may be null) runs on a worker thread. Logging in again as the
     * same user re-checks the password; another user must log out first.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread("em-login") {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(username)) {
                        throw new HyphenateException(EMError.INVALID_USER_NAME, "user name is empty");
                    }
                    String user = currentUser;
                    if (user != null && !user.equals(username)) {
                        throw new HyphenateException(EMError.USER_ALREADY_LOGIN, "User is already login");
                    }
                    Relay.post("chat/login", EMError.USER_AUTHENTICATION_FAILED, "username", username, "password", password);
                    synchronized (EMClient.this) {
                        if (currentUser == null || poller == null) {
                            currentUser = username;
                            chatManager.onLogin(username);
                            startPolling();
                        }
                    }
                    prefs().edit().putString("user", username).putString("password", password).apply();
                } catch (HyphenateException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                setConnected(true, 0);
            }
        }.start();
    }

    /**
     * Stops the poller and forgets the login; the conversations stay for the next login of the
     * same user. The callback runs before this returns.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            poller = null;
            callManager.reset();
        }
        if (context != null) {
            prefs().edit().clear().apply();
        }
        setConnected(false, EMError.USER_NOT_LOGIN);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The nickname only labels the SDK's offline pushes, which the relay does not send.
     */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null) {
            connectionListeners.addIfAbsent(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private synchronized void startPolling() {
        poller = new Thread("em-poller") {
            @Override
            public void run() {
                while (poller == this) {
                    String user = currentUser;
                    try {
                        if (user != null) {
                            chatManager.fetch(user);
                            if (poller == this) {
                                setConnected(true, 0);
                            }
                        }
                    } catch (HyphenateException e) {
                        if (e.getErrorCode() == EMError.NETWORK_ERROR && poller == this) {
                            setConnected(false, EMError.NETWORK_ERROR);
                        }
                    }
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * Tells the connection listeners about a change of the link state only.
     */
    private void setConnected(final boolean value, final int error) {
        synchronized (this) {
            if (connected == value) {
                return;
            }
            connected = value;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    if (value) {
                        listener.onConnected();
                    } else {
                        listener.onDisconnected(error);
                    }
                }
            }
        });
    }
}
