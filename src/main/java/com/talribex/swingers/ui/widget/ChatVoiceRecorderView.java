/*
 * Shows a recording panel and drives a VoiceRecorder from the touch events of a separate
 * press-to-speak button. handleRecordTouch is the entry point: ACTION_DOWN calls startRecording,
 * ACTION_MOVE switches between the send and cancel hints, ACTION_UP either cancels or stops and
 * hands path and duration to a VoiceRecordListener, and any other action cancels. While recording,
 * the recorder calls onAmplitude to pick a microphone frame. A wake lock is held from
 * startRecording until stopRecording or cancelRecording releases it.
 */
package com.talribex.swingers.ui.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.chat.VoicePlayer;
import com.talribex.swingers.ui.activity.chat.VoiceRecorder;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.StorageUtils;
import com.talribex.swingers.util.ToastUtils;

/**
 * 录音view
 */
public class ChatVoiceRecorderView extends RelativeLayout implements VoiceRecorder.AmplitudeListener {

    private ImageView micImage;//发送语音时麦克风的图片
    private ImageView micRecorder;
    private ImageView micCancelImage;//取消发送时显示的图片
    private TextView hintText;
    private Drawable recordingAnimationFrames[];//语音时麦克风，显示音量大小的动画

    private PowerManager.WakeLock wakeLock;//录音时保持屏幕亮着，阻止系统进入睡眠状态
    private VoiceRecorder voiceRecorder;
    /**
     * Set when startRecording had to request RECORD_AUDIO and returned without recording.
     * ACTION_UP reads it to suppress the too-short message.
     */
    private boolean pendingPermission;

    /**
     * Pixel threshold on the touch Y. A finger moved or released more than 80 pixels above the top
     * of the view that received the event counts as a cancel gesture. These are raw pixels, so the
     * on-screen distance varies with density.
     */
    private final int cancelOffset = -80;

    public ChatVoiceRecorderView(Context context) {
        super(context);
        initViews();
    }

    public ChatVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatVoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {

        setBackgroundResource(R.drawable.chat_recording_hint_bg);

        int padding = DensityUtil.dip2px(getContext(), 20);
        setPadding(padding, padding, padding, padding);

        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children and must come after this line.
        inflate(getContext(), R.layout.chat_voice_recorder, this);
        micRecorder = (ImageView) findViewById(R.id.mic_recorder);
        micImage = (ImageView) findViewById(R.id.mic_image);
        micCancelImage = (ImageView) findViewById(R.id.mic_cancel_image);
        hintText = (TextView) findViewById(R.id.recording_hint);

        wakeLock = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                6/* PowerManager.SCREEN_DIM_WAKE_LOCK */, "sw");

        voiceRecorder = new VoiceRecorder();
        voiceRecorder.setAmplitudeListener(this);
        // onAmplitude picks one of these six by index, from 0 for the lowest amplitude up to 5 for
        // 32767.
        recordingAnimationFrames = new Drawable[]{
                getResources().getDrawable(R.drawable.ease_record_animate_01),
                getResources().getDrawable(R.drawable.ease_record_animate_02),
                getResources().getDrawable(R.drawable.ease_record_animate_03),
                getResources().getDrawable(R.drawable.ease_record_animate_04),
                getResources().getDrawable(R.drawable.ease_record_animate_05),
                getResources().getDrawable(R.drawable.ease_record_animate_06)
        };
    }

    @Override
    public void onAmplitude(int amplitude) {
        //最大值是32767，传入的值不要大于这个值才是正确的值
        int level = amplitude * (recordingAnimationFrames.length - 1) / 32767;
        // Integer math scales the value to 0..5. For example, 32767 gives 32767*5/32767 = 5, 16384
        // gives 81920/32767 = 2, and anything below 6554 gives 0.
        micImage.setImageDrawable(recordingAnimationFrames[level]);
    }

    public void startRecording() {
        if (!StorageUtils.isExternalStorageWritable()) {
            ToastUtils.show3(getContext(), R.string.Send_voice_need_sdcard_support);
            return;
        }

        if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            String[] perms = {Manifest.permission.RECORD_AUDIO};
            PermissionUtils.requestPermission(getContext(),
                    ResourceUtils.getString(R.string.pstr_record_audio_to_chat),
                    11, perms);
            // No recording starts on this press. The flag tells the following ACTION_UP not to
            // report a too-short recording.
            pendingPermission = true;
            return;
        }
        pendingPermission = false;

        try {
            // The lock is taken before the recorder starts, so the device stays awake for the
            // whole take. Every later exit releases it only if it is held.
            wakeLock.acquire();
            ChatVoiceRecorderView.this.setVisibility(View.VISIBLE);
            // The hint text is reset to the send state, since a previous gesture may have ended on
            // the cancel hint.
            hintText.setText(R.string.move_up_to_cancel);
            hintText.setBackgroundColor(Color.TRANSPARENT);
            voiceRecorder.startRecording(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the steps above are undone: release the lock if taken, drop any partial
            // recording, hide the panel, then tell the user.
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.cancelRecording();
            ChatVoiceRecorderView.this.setVisibility(View.GONE);
            ToastUtils.show3(getContext(), R.string.recoding_fail);
        }

    }

    /**
     * 停止录音
     */
    public int stopRecording() {
        // The panel is hidden and the lock released before asking the recorder for the result.
        // That way the UI clears even if stopRecording throws to the caller.
        setVisibility(GONE);
        if (wakeLock.isHeld()) wakeLock.release();
        // handleRecordTouch reads the result three ways: VoiceRecorder.INVALID_DURATION, a
        // positive length, or anything else as too short.
        return voiceRecorder.stopRecording();
    }

    /**
     * 显示取消提示信息
     */
    public void showCancelHint() {
        micCancelImage.setVisibility(VISIBLE);
        micImage.setVisibility(View.GONE);
        micRecorder.setVisibility(View.GONE);
        hintText.setText(R.string.release_to_cancel);
        hintText.setBackgroundResource(R.drawable.chat_recording_text_hint_bg);
    }

    /**
     * 显示发送提示信息
     */
    public void showSendHint() {
        hintText.setText(R.string.move_up_to_cancel);
        micImage.setVisibility(VISIBLE);
        micRecorder.setVisibility(VISIBLE);
        micCancelImage.setVisibility(View.GONE);
        hintText.setBackgroundColor(Color.TRANSPARENT);
    }

    public void cancelRecording() {
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // The recorder is only asked to cancel while it is recording, so calling this after a
            // stop or a failed start does not touch it.
            if (voiceRecorder.isRecording()) {
                voiceRecorder.cancelRecording();
            }
            ChatVoiceRecorderView.this.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * 处理按住说话按钮的触摸事件
     */
    public boolean handleRecordTouch(TextView buttonInput, MotionEvent event, VoiceRecordListener recordListener) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // startRecording catches its own failures, so this catch only covers stopping
                // playback and updating the button.
                try {
                    if (VoicePlayer.isPlaying()) {
                        VoicePlayer.current.stop();
                    }
                    buttonInput.setPressed(true);
                    buttonInput.setText(R.string.release_to_finish);
                    startRecording();
                } catch (Exception e) {
                    buttonInput.setPressed(false);
                    buttonInput.setText(R.string.press_to_speak);
                }
                break;

            case MotionEvent.ACTION_UP:
                buttonInput.setPressed(false);
                buttonInput.setText(R.string.press_to_speak);
                // 是否取消发送语音
                if (event.getY() < cancelOffset) {
                    cancelRecording();
                } else {
                    try {
                        int length = stopRecording();
                        if (length == VoiceRecorder.INVALID_DURATION) {
                            ToastUtils.show3(getContext(), R.string.recording_without_permission);
                        } else if (length > 0) {
                            if (recordListener != null) {
                                recordListener.onRecordFinished(getVoiceFilePath(), length);
                            }
                        } else if (!pendingPermission) {
                            ToastUtils.show3(getContext(), R.string.the_recording_time_is_too_short);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show3(getContext(), R.string.send_failure_please);
                    }

                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getY() < cancelOffset) {
                    showCancelHint();
                    buttonInput.setText(R.string.release_to_cancel);
                } else {
                    showSendHint();
                    buttonInput.setText(R.string.release_to_finish);
                }
                break;

            // Any other action, such as ACTION_CANCEL when a parent takes over the gesture, resets
            // the button and discards the recording. Returning false reports the event as
            // unhandled.
            default:
                buttonInput.setPressed(false);
                buttonInput.setText(R.string.press_to_speak);
                cancelRecording();
                handled = false;
                break;
        }

        return handled;
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getVoicePath();
    }

    public String getVoiceFileName() {
        return voiceRecorder.getFileName();
    }

    /**
     * 录音停止后的回调
     */
    public interface VoiceRecordListener {

        /**
         * 录音停止后的回调
         *
         * @param path 文件路径
         * @param duration 时长
         */
        void onRecordFinished(String path, int duration);
    }
}
