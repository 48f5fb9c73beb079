// Stand-in for the EaseMob (Hyphenate) chat SDK: one chat message, its state (status, read and
// delivery receipts, listened) and its attributes, which travel to the peer with it.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.PathUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    /**
     * Only these five message kinds exist in this stub, while the SDK's Type has more kinds, such
     * as VIDEO and CMD.
     */
    public enum Type {TXT, IMAGE, VOICE, LOCATION, FILE}

    public enum Status {CREATE, INPROGRESS, SUCCESS, FAIL}

    /**
     * Only one-to-one chat exists in this stub, while the SDK's ChatType also has GroupChat and
     * ChatRoom.
     */
    public enum ChatType {Chat}

    public enum Direct {SEND, RECEIVE}

    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private final Type type;
    private final Direct direct;
    private volatile Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private volatile boolean unread;
    volatile boolean acked;
    volatile boolean delivered;
    private volatile boolean listened;
    volatile EMCallBack callback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        if (direct == Direct.SEND) {
            from = EMClient.getInstance().getCurrentUser();
        } else {
            to = EMClient.getInstance().getCurrentUser();
            unread = true;
        }
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.to = to;
        message.body = new EMTextMessageBody(text);
        return message;
    }

    /**
     * Null when the recording does not exist.
     */
    public static EMMessage createVoiceSendMessage(String path, int seconds, String to) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        EMMessage message = createSendMessage(Type.VOICE);
        message.to = to;
        message.body = new EMVoiceMessageBody(path, seconds);
        return message;
    }

    /**
     * Null when the image does not exist. The image is always sent as it is.
     */
    public static EMMessage createImageSendMessage(String path, boolean sendOriginal, String to) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        EMMessage message = createSendMessage(Type.IMAGE);
        message.to = to;
        message.body = new EMImageMessageBody(path);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * True once a read receipt was sent for a received message, or came back for a sent one.
     */
    public boolean isAcked() {
        return acked;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    String peer() {
        return direct == Direct.SEND ? to : from;
    }

    /**
     * The relay's type name and JSON body: the body's fields plus "ext", the attributes.
     */
    String relayType() {
        return type == Type.TXT ? "txt" : type == Type.IMAGE ? "image" : type == Type.VOICE ? "voice" : "file";
    }

    String toRelayBody() throws JSONException {
        JSONObject json = new JSONObject();
        if (body != null) {
            body.write(json);
        }
        JSONObject ext = new JSONObject();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            ext.put(entry.getKey(), entry.getValue());
        }
        json.put("ext", ext);
        return json.toString();
    }

    /**
     * A received message from one entry of the relay's fetch answer; null for an unknown type.
     * Attachments get the local path they are downloaded to.
     */
    static EMMessage fromRelay(JSONObject entry) throws JSONException {
        String kind = entry.optString("type");
        Type type = "txt".equals(kind) ? Type.TXT : "image".equals(kind) ? Type.IMAGE
                : "voice".equals(kind) ? Type.VOICE : null;
        if (type == null) {
            return null;
        }
        JSONObject json = new JSONObject(entry.optString("body", "{}"));
        EMMessage message = createReceiveMessage(type);
        message.msgId = entry.optString("msg_id", message.msgId);
        message.from = entry.optString("from");
        message.to = entry.optString("to");
        message.msgTime = entry.optLong("time", message.msgTime);
        if (type == Type.TXT) {
            message.body = new EMTextMessageBody(json.optString("text"));
        } else {
            File dir = type == Type.IMAGE ? PathUtil.getInstance().getImagePath() : PathUtil.getInstance().getVoicePath();
            String local = new File(dir, EMChatManager.safe(message.msgId + "_" + json.optString("file", "file"))).getPath();
            EMFileMessageBody fileBody = type == Type.IMAGE ? new EMImageMessageBody(local)
                    : new EMVoiceMessageBody(local, json.optInt("length"));
            fileBody.remoteUrl = json.optString("url", null);
            message.body = fileBody;
        }
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = ext.get(key);
                message.attributes.put(key, value instanceof Integer ? Long.valueOf((Integer) value) : value);
            }
        }
        message.status = Status.SUCCESS;
        return message;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
