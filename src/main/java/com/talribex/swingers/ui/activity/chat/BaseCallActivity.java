/*
 * Base for voice and video call screens built on the Hyphenate call manager. Call actions are sent
 * as numbered messages to a private HandlerThread and run there through dispatchMessage;
 * getHandler() exposes that handler to subclasses, and getHangUpTask() wraps code 4 as a Runnable.
 * Subclasses report how the call went through setCallStatus, and saveCallRecord turns that status
 * into a single local text message in the conversation with the remote user. While the screen
 * lives, a push provider sends a message when the callee is offline and then removes it from local
 * history. onDestroy unregisters that provider, restores the audio settings and stops the thread.
 */
package com.talribex.swingers.ui.activity.chat;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import java.util.List;
import java.util.UUID;

public abstract class BaseCallActivity extends BaseActivity implements PermissionUtils.PermissionCallbacks {
    /**
     * permissions for record audio
     */
    private final String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * incoming call or outgoing call
     */
    private boolean incoming;
    /**
     * remote user who be called
     */
    private BaseUser remoteUser;

    /**
     * call handler thread
     */
    private HandlerThread handlerThread;
    /**
     * call handler
     */
    private CallHandler handler;

    /**
     * hang up task
     */
    private Runnable hangUpTask = new Runnable() {
        // Sends hang-up (code 4) to the call thread, so a subclass can post or schedule this
        // Runnable from any thread.
        public void run() {
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * audio manager
     */
    private AudioManager audioManager;
    /**
     * push provider of call
     */
    private EMCallManager.EMCallPushProvider pushProvider;
    /**
     * status of call
     */
    enum CallStatus {
        CANCELLED, // cancel
        NORMAL, // hang up normally
        REFUSED, // refused
        BEREFUSED, // be refused
        UNANSWERED, // unanswered
        OFFLINE, // offline
        NO_RESPONSE, // no response
        BUSY, // busy
        VERSION_NOT_SAME// version not the same
    }

    /**
     * call status
     */
    private CallStatus callStatus = CallStatus.CANCELLED;

    /**
     * is anwsered
     */
    private boolean answered;

    /**
     * One call gives one record, even when back and a failed hang-up both save it.
     */
    private boolean recordSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The remote user and the call direction come from intent extras; a missing is_incoming
        // means an outgoing call.
        remoteUser = Navigator.getUserExtra(getIntent());
        incoming = Navigator.getBooleanExtraOrFalse(getIntent(), "is_incoming");
        // Every call-manager action run through dispatchMessage executes on this thread, not the
        // UI thread, until release quits it.
        handlerThread = new HandlerThread("call_thread");
        handlerThread.start();
        handler = new CallHandler(handlerThread.getLooper());
        pushProvider = new EMCallManager.EMCallPushProvider() {

            // Removes the message by its own recipient and id; targetUser is not read.
            void removeMessageFromConversation(EMMessage message, String targetUser) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                conversation.removeMessage(message.getMsgId());
            }

            @Override
            public void onRemoteOffline(final String to) {
                // Runs when the callee is offline: sends a text message that carries the
                // em_apns_ext attribute and the call type.
                EMMessage message = EMMessage.createTxtSendMessage("You have an incoming call", to);
                message.setAttribute("em_apns_ext", true);
                message.setAttribute("is_voice_call", isVoiceCall());
                // Whether delivery succeeds or fails, the message is then removed locally so it
                // does not stay in the chat history.
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        removeMessageFromConversation(message, to);
                    }

                    @Override
                    public void onError(int code, String error) {
                        removeMessageFromConversation(message, to);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        };

        // Registered for this screen's lifetime; onDestroy clears it.
        EMClient.getInstance().callManager().setPushProvider(pushProvider);

        // If the permission is missing, the request is started and onAudioPermissionGranted is not
        // called here.
        if (checkAudioPermission()) {
            onAudioPermissionGranted();
        }
    }

    /**
     * check the record audio permission and request it when missing
     */
    protected boolean checkAudioPermission() {
        boolean hasPermission = PermissionUtils.hasPermissions(this, permissions);
        if (!hasPermission) {
            // Request code 11 is the one onPermissionsDenied checks for.
            PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_record_audio_to_voice),
                    11, permissions);
        }
        return hasPermission;
    }

    /**
     * Hook for subclasses; it is called from onCreate only when the permission was already held,
     * because onPermissionsGranted is empty.
     */
    protected void onAudioPermissionGranted() {

    }

    protected abstract boolean isVoiceCall();

    /**
     * Runs on the call thread through CallHandler, so each action executes after the ones sent
     * before it; unknown codes fall through to the empty default.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0: // video call
                startVideoCall();
                break;

            case 1: // voice call
                startVoiceCall();
                break;

            case 2: // answer call
                answerCall();
                break;

            case 3: // reject call
                rejectCall();
                break;

            case 4: // hang up
                hangUp();
                break;

            case 5: // release
                release();
                break;

            case 6: // switch camera
                EMClient.getInstance().callManager().switchCamera();
                break;

            default:
                break;
        }
    }

    protected boolean isIncoming() {
        return incoming;
    }

    protected BaseUser getRemoteUser() {
        return remoteUser;
    }

    protected void setRemoteUser(BaseUser remoteUser) {
        this.remoteUser = remoteUser;
    }

    /**
     * start video call
     */
    private void startVideoCall() {
        try {
            // This method runs on the call thread, so on a service-not-ready error the toast and
            // finish are moved to the UI thread.
            EMClient.getInstance().callManager().makeVideoCall(remoteUser.uid);
        } catch (final EMServiceNotReadyException e) {
            e.printStackTrace();
            BaseCallActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    String st2 = e.getMessage();
                    int error = e.getErrorCode();
                    // Listed error codes map to local strings; any other code keeps the
                    // exception's own message.
                    if (error == 802) {
                        st2 = ResourceUtils.getString(R.string.the_other_is_not_online);
                    } else if (error == 201) {
                        st2 = ResourceUtils.getString(R.string.is_not_yet_connected_to_the_server);
                    } else if (error == 101) {
                        st2 = ResourceUtils.getString(R.string.illegal_user_name);
                    } else if (error == 801) {
                        st2 = ResourceUtils.getString(R.string.the_other_is_on_the_phone);
                    } else if (error == 2) {
                        st2 = ResourceUtils.getString(R.string.can_not_connect_chat_server_connection);
                    }
                    showToast(st2);
                    finish();
                }
            });
        }
    }

    /**
     * start voice call
     */
    private void startVoiceCall() {
        try {
            // Same error handling as startVideoCall.
            EMClient.getInstance().callManager().makeVoiceCall(remoteUser.uid);
        } catch (final EMServiceNotReadyException e) {
            e.printStackTrace();
            BaseCallActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    String st2 = e.getMessage();
                    int error = e.getErrorCode();
                    if (error == 802) {
                        st2 = ResourceUtils.getString(R.string.the_other_is_not_online);
                    } else if (error == 201) {
                        st2 = ResourceUtils.getString(R.string.is_not_yet_connected_to_the_server);
                    } else if (error == 101) {
                        st2 = ResourceUtils.getString(R.string.illegal_user_name);
                    } else if (error == 801) {
                        st2 = ResourceUtils.getString(R.string.the_other_is_on_the_phone);
                    } else if (error == 2) {
                        st2 = ResourceUtils.getString(R.string.can_not_connect_chat_server_connection);
                    }
                    showToast(st2);
                    finish();
                }
            });
        }
    }

    /**
     * answer incoming call
     */
    private void answerCall() {
        stopRinging();
        try {
            EMClient.getInstance().callManager().answerCall();
            // Marked answered only if answerCall did not throw; on failure the record is saved and
            // the screen closes.
            answered = true;
        } catch (Exception e) {
            saveCallRecord();
            finish();
        }
    }

    /**
     * reject incoming call
     */
    private void rejectCall() {
        stopRinging();
        try {
            EMClient.getInstance().callManager().rejectCall();
        } catch (Exception e1) {
            saveCallRecord();
            finish();
        }
        // REFUSED later makes saveCallRecord use the refused text.
        callStatus = CallStatus.REFUSED;
    }

    private void hangUp() {
        // Stops the subclass timer before ending the call; the screen is closed and the record
        // saved here only when endCall throws.
        stopCallTimer();
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            finish();
            saveCallRecord();
        }
    }

    /**
     * release handler and quit handler thread
     */
    private void release() {
        // Ends any call still active and ignores any failure, then drops pending messages and
        // quits the thread, after which messages sent to handler are not processed.
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
        }
        // A null token clears every pending code and posted runnable, including a scheduled
        // hangUpTask.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
    }

    private class CallHandler extends Handler {

        public CallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Forwards every message to the activity so that subclasses can override
            // dispatchMessage.
            BaseCallActivity.this.dispatchMessage(msg);
        }
    }

    /**
     * stop call timer
     */
    protected abstract void stopCallTimer();

    /**
     * stop ringing
     */
    protected abstract void stopRinging();

    /**
     * synchronized makes the check and set of recordSaved atomic between the UI thread and the
     * call thread.
     */
    protected synchronized void saveCallRecord() {
        if (recordSaved) {
            return;
        }
        recordSaved = true;
        EMMessage message = null;
        // Incoming calls are stored as received from the remote user and outgoing calls as sent to
        // them, so the record sits on the matching side of the conversation.
        if (incoming) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(remoteUser.uid);
        } else {
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setTo(remoteUser.uid);
        }
        EMTextMessageBody txtBody = null;
        // The status picks the text: NORMAL uses the subclass text, and CANCELLED, the initial
        // value, falls to the default cancelled text.
        switch (callStatus) {
            case NORMAL:
                txtBody = new EMTextMessageBody(getCallMessageText());
                break;
            case REFUSED:
                txtBody = new EMTextMessageBody(ResourceUtils.getString(R.string.refused));
                break;
            case BEREFUSED:
                txtBody = new EMTextMessageBody(ResourceUtils.getString(R.string.the_other_has_refused_to));
                break;
            case OFFLINE:
                txtBody = new EMTextMessageBody(ResourceUtils.getString(R.string.the_other_is_not_online));
                break;
            case BUSY:
                txtBody = new EMTextMessageBody(ResourceUtils.getString(R.string.the_other_is_on_the_phone));
                break;
            case NO_RESPONSE:
                txtBody = new EMTextMessageBody(ResourceUtils.getString(R.string.the_other_did_not_answer));
                break;
            case UNANSWERED:
                txtBody = new EMTextMessageBody(ResourceUtils.getString(R.string.did_not_answer));
                break;
            case VERSION_NOT_SAME:
                txtBody = new EMTextMessageBody(ResourceUtils.getString(R.string.call_version_inconsistent));
                break;
            default:
                txtBody = new EMTextMessageBody(ResourceUtils.getString(R.string.has_been_cancelled));
                break;
        }

        // Exactly one of the two flags is set, chosen by isVoiceCall.
        if (isVoiceCall()) {
            message.setAttribute("is_voice_call", true);
        } else {
            message.setAttribute("is_video_call", true);
        }
        message.addBody(txtBody);
        // Gets a fresh random id and SUCCESS status; saveMessage stores it locally rather than
        // sending it.
        message.setMsgId(UUID.randomUUID().toString());
        message.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    /**
     * get text of call message
     */
    protected abstract String getCallMessageText();

    @Override
    public void onBackPressed() {
        // Hang-up is queued on the call thread while the record is written here at once, with
        // whatever status is current.
        handler.sendEmptyMessage(4);
        saveCallRecord();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRinging();
        // Audio is restored only if enableSpeaker created the manager.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
        }
        // Clears the registration so the call manager no longer holds this activity's provider.
        if (pushProvider != null) {
            EMClient.getInstance().callManager().setPushProvider(null);
            pushProvider = null;
        }
        // Calls release directly rather than sending code 5, so pending call-thread messages are
        // discarded and the thread quits.
        release();
    }

    /**
     * enable speaker
     */
    protected void enableSpeaker() {
        try {
            // Created on first use; onDestroy resets the audio only if this has run.
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            // MODE_IN_COMMUNICATION is set on every call; onDestroy returns it to MODE_NORMAL and
            // unmutes the microphone.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to PermissionUtils
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the record-audio request (code 11) is followed up, reusing its rationale string.
        if (requestCode == 11) {
            PermissionUtils.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.pstr_record_audio_to_voice),
                    R.string.confirm, R.string.cancel, null, perms);
        }
    }


    protected Handler getHandler() {
        return handler;
    }

    protected Runnable getHangUpTask() {
        return hangUpTask;
    }

    protected void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    protected CallStatus getCallStatus() {
        return callStatus;
    }

    /**
     * True only after answerCall returned without throwing.
     */
    protected boolean isAnswered() {
        return answered;
    }
}
