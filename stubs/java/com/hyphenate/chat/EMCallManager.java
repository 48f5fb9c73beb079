// Stand-in for the EaseMob (Hyphenate) chat SDK: the call manager. There is no media engine here;
// a call is only signalled through the chat relay (type "cmd"), so the peer's app gets the
// incoming-call broadcast (extras "from", "type") and both sides keep the call state.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

public class EMCallManager {
    public interface EMCallPushProvider {
        void onRemoteOffline(String to);
    }

    private final EMClient client;
    private EMCallPushProvider pushProvider;
    /**
     * The peer of the current call, null when there is none.
     */
    private String peer;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public String getIncomingCallBroadcastAction() {
        return client.getContext().getPackageName() + ".hyphenate.action.INCOMING_CALL";
    }

    public void setPushProvider(EMCallPushProvider provider) {
        this.pushProvider = provider;
    }

    public void makeVoiceCall(String to) throws EMServiceNotReadyException {
        makeCall(to, "voice");
    }

    public void makeVideoCall(String to) throws EMServiceNotReadyException {
        makeCall(to, "video");
    }

    public void answerCall() throws HyphenateException {
        String to = activePeer();
        signal(to, "answer");
    }

    public void rejectCall() throws HyphenateException {
        String to = activePeer();
        reset();
        signal(to, "reject");
    }

    public void endCall() throws HyphenateException {
        String to = activePeer();
        reset();
        signal(to, "end");
    }

    /**
     * Camera switching needs a camera; there is none here.
     */
    public void switchCamera() {
    }

    synchronized void reset() {
        peer = null;
    }

    private void makeCall(String to, String type) throws EMServiceNotReadyException {
        if (client.getCurrentUser() == null) {
            throw new EMServiceNotReadyException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        if (to == null || to.isEmpty()) {
            throw new EMServiceNotReadyException(EMError.INVALID_USER_NAME, "no user to call");
        }
        synchronized (this) {
            if (peer != null) {
                throw new EMServiceNotReadyException(EMError.CALL_BUSY, "a call is going on");
            }
            peer = to;
        }
        try {
            signal(to, type);
        } catch (HyphenateException e) {
            reset();
            throw new EMServiceNotReadyException(e.getErrorCode(), e.getMessage());
        }
    }

    private synchronized String activePeer() throws HyphenateException {
        if (peer == null) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "no call");
        }
        return peer;
    }

    private void signal(String to, String action) throws HyphenateException {
        String user = client.getCurrentUser();
        try {
            Relay.post("chat/send", EMError.GENERAL_ERROR, "from", user, "to", to,
                    "msg_id", java.util.UUID.randomUUID().toString(), "type", "cmd",
                    "body", new JSONObject().put("action", action).toString(),
                    "time", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.getMessage());
        }
    }

    /**
     * A call signal from the relay: an invitation while idle raises the incoming-call broadcast;
     * one during a call is answered busy; the peer's reject / end / busy closes the call.
     */
    void onSignal(String from, JSONObject body) {
        String action = body.optString("action");
        if ("voice".equals(action) || "video".equals(action)) {
            synchronized (this) {
                if (peer != null) {
                    busy(from);
                    return;
                }
                peer = from;
            }
            Context context = client.getContext();
            context.sendBroadcast(new Intent(getIncomingCallBroadcastAction())
                    .setPackage(context.getPackageName()).putExtra("from", from).putExtra("type", action));
        } else if ("reject".equals(action) || "end".equals(action) || "busy".equals(action)) {
            synchronized (this) {
                if (from.equals(peer)) {
                    reset();
                }
            }
        }
    }

    private void busy(String to) {
        try {
            signal(to, "busy");
        } catch (HyphenateException e) {
            // The caller's call then simply goes unanswered.
        }
    }
}
