// Stand-in for the EaseMob (Hyphenate) chat SDK: conversations of the logged-in user (in memory,
// per user), sending through the stand-in server's chat relay (attachments are uploaded first),
// receiving (attachments downloaded), read / delivered / listened receipts, and the message
// listeners, which are called on the main thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps conversations only in memory, keyed by the logged-in user, so they do not outlive the
 * process. sendMessage and every receipt run in order on one daemon thread. fetch, one poll, reads
 * the relay entries past the sequence number stored for the user and skips message ids already
 * stored. It then advances that number before the listeners hear of the results.
 */
public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    /**
     * The relay sequence number each user has fetched up to.
     */
    private final Map<String, Long> fetchedSeq = new HashMap<>();
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "em-sender");
            thread.setDaemon(true);
            return thread;
        }
    });

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The live map of the logged-in user's conversations by peer id, empty ones included; lock it
     * while iterating.
     */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        synchronized (conversationsByUser) {
            Map<String, EMConversation> map = conversationsByUser.get(user == null ? "" : user);
            if (map == null) {
                map = new LinkedHashMap<>();
                conversationsByUser.put(user == null ? "" : user, map);
            }
            return map;
        }
    }

    /**
     * Null when there is no conversation with id.
     */
    public EMConversation getConversation(String id) {
        Map<String, EMConversation> map = getAllConversations();
        synchronized (map) {
            return map.get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        Map<String, EMConversation> map = getAllConversations();
        synchronized (map) {
            EMConversation conversation = map.get(id);
            if (conversation == null && createIfNotExists && id != null) {
                conversation = new EMConversation(id);
                map.put(id, conversation);
            }
            return conversation;
        }
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        Map<String, EMConversation> map = getAllConversations();
        EMConversation conversation;
        synchronized (map) {
            conversation = map.remove(id);
        }
        if (conversation != null && deleteMessages) {
            conversation.clearAllMessages();
        }
        return conversation != null;
    }

    /**
     * Stores the message in its conversation without sending it.
     */
    public void saveMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.peer(), EMConversation.EMConversationType.Chat, true);
        if (conversation != null) {
            conversation.insert(message);
        }
    }

    /**
     * Shows the message in its conversation at once, then sends it on the sender thread: status
     * INPROGRESS, then SUCCESS or FAIL, then the message's status callback. Sending the same
     * message again (a retry) does not add it twice.
     */
    public void sendMessage(final EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        saveMessage(message);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                deliver(message);
            }
        });
    }

    private void deliver(EMMessage message) {
        try {
            String user = client.getCurrentUser();
            if (user == null) {
                throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
            }
            message.setStatus(EMMessage.Status.INPROGRESS);
            if (message.getBody() instanceof EMFileMessageBody) {
                EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                File file = new File(body.getLocalUrl());
                if (!file.isFile()) {
                    throw new HyphenateException(EMError.FILE_NOT_FOUND, "no file " + file);
                }
                body.remoteUrl = Relay.upload(file, safe("chat_" + message.getMsgId() + "_" + file.getName()));
            }
            Relay.post("chat/send", EMError.GENERAL_ERROR, "from", user, "to", message.getTo(),
                    "msg_id", message.getMsgId(), "type", message.relayType(), "body", message.toRelayBody(),
                    "time", String.valueOf(message.getMsgTime()));
            message.setStatus(EMMessage.Status.SUCCESS);
            EMCallBack callback = message.callback;
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (HyphenateException | JSONException e) {
            message.setStatus(EMMessage.Status.FAIL);
            EMCallBack callback = message.callback;
            if (callback != null) {
                callback.onError(e instanceof HyphenateException ? ((HyphenateException) e).getErrorCode()
                        : EMError.GENERAL_ERROR, e.getMessage());
            }
        }
    }

    /**
     * Sends the read receipt of a received message and marks it acked.
     */
    public void ackMessageRead(String from, String msgId) throws HyphenateException {
        if (client.getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMConversation conversation = getConversation(from);
        EMMessage message = conversation == null ? null : conversation.getMessage(msgId);
        if (message != null) {
            message.acked = true;
        }
        sendAck(msgId, "read");
    }

    public void setMessageListened(EMMessage message) {
        message.setListened(true);
        sendAck(message.getMsgId(), "listened");
    }

    /**
     * Downloads a received attachment on the calling thread: status SUCCESS with the local file,
     * or FAIL; then the message's status callback.
     */
    public void downloadAttachment(EMMessage message) {
        EMCallBack callback = message.callback;
        try {
            if (!(message.getBody() instanceof EMFileMessageBody)) {
                throw new HyphenateException(EMError.FILE_NOT_FOUND, "no attachment");
            }
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            if (body.getRemoteUrl() == null) {
                throw new HyphenateException(EMError.FILE_NOT_FOUND, "no attachment url");
            }
            message.setStatus(EMMessage.Status.INPROGRESS);
            Relay.download(body.getRemoteUrl(), new File(body.getLocalUrl()));
            message.setStatus(EMMessage.Status.SUCCESS);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (HyphenateException e) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
        }
    }

    private void sendAck(final String msgId, final String kind) {
        final String user = client.getCurrentUser();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Relay.post("chat/ack", EMError.GENERAL_ERROR, "user", user, "msg_id", msgId, "kind", kind);
                } catch (HyphenateException e) {
                    // A lost receipt only leaves the peer's mark unset.
                }
            }
        });
    }

    /**
     * A login loads the latest message of each of the user's conversations.
     */
    void onLogin(String user) {
        for (EMConversation conversation : new ArrayList<>(getAllConversations().values())) {
            conversation.unload();
        }
    }

    /**
     * One poll of the relay for user: stores new messages, applies receipts and answers call
     * signals, then tells the listeners (on the main thread).
     */
    void fetch(String user) throws HyphenateException {
        long after;
        synchronized (fetchedSeq) {
            Long seq = fetchedSeq.get(user);
            after = seq == null ? 0 : seq;
        }
        JSONArray entries = Relay.get("chat/fetch?user=" + Relay.encode(user) + "&after=" + after).optJSONArray("messages");
        if (entries == null || entries.length() == 0) {
            return;
        }
        final List<EMMessage> received = new ArrayList<>();
        final List<EMMessage> read = new ArrayList<>();
        final List<EMMessage> delivered = new ArrayList<>();
        long last = after;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null || !user.equals(client.getCurrentUser())) {
                continue;
            }
            last = Math.max(last, entry.optLong("seq", last));
            try {
                String type = entry.optString("type");
                String from = entry.optString("from");
                if ("ack".equals(type)) {
                    JSONObject body = new JSONObject(entry.optString("body", "{}"));
                    EMConversation conversation = getConversation(from);
                    EMMessage message = conversation == null ? null : conversation.getMessage(body.optString("msg_id"));
                    String kind = body.optString("kind");
                    if (message == null) {
                        continue;
                    }
                    if ("read".equals(kind) && !message.acked) {
                        message.acked = true;
                        message.delivered = true;
                        read.add(message);
                    } else if ("delivered".equals(kind) && !message.delivered) {
                        message.delivered = true;
                        delivered.add(message);
                    } else if ("listened".equals(kind)) {
                        message.setListened(true);
                    }
                } else if ("cmd".equals(type)) {
                    // Every cmd entry goes to the call manager, so no listener's
                    // onCmdMessageReceived is ever called here, whereas the Hyphenate SDK passes
                    // received cmd messages to it.
                    client.callManager().onSignal(from, new JSONObject(entry.optString("body", "{}")));
                } else {
                    EMConversation conversation = getConversation(from, EMConversation.EMConversationType.Chat, true);
                    if (conversation.getMessage(entry.optString("msg_id")) != null) {
                        continue;
                    }
                    EMMessage message = EMMessage.fromRelay(entry);
                    if (message == null) {
                        continue;
                    }
                    if (message.getBody() instanceof EMFileMessageBody) {
                        downloadAttachment(message);
                    }
                    if (conversation.insert(message)) {
                        received.add(message);
                        sendAck(message.getMsgId(), "delivered");
                    }
                }
            } catch (JSONException e) {
                // A malformed entry is skipped.
            }
        }
        synchronized (fetchedSeq) {
            fetchedSeq.put(user, last);
        }
        // Listeners run on the main thread in this stub, whereas the Hyphenate SDK calls
        // EMMessageListener on a background thread.
        client.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    if (!received.isEmpty()) {
                        listener.onMessageReceived(received);
                    }
                    if (!delivered.isEmpty()) {
                        listener.onMessageDelivered(delivered);
                    }
                    if (!read.isEmpty()) {
                        listener.onMessageRead(read);
                    }
                }
            }
        });
    }

    /**
     * A file or key name with only plain characters.
     */
    static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_").replace("..", "_");
    }
}
