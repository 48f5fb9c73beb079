/*
 * Plays one voice message when its bubble is tapped and animates the bubble icon while it plays.
 * The static playing, current and currentMessageId fields are shared by every instance, so
 * starting one message first stops the one in progress, and row views compare currentMessageId to
 * keep showing the animation after rebinding. onViewClicked picks the local file or starts a
 * download, play prepares a MediaPlayer and marks received messages read and listened, and stop,
 * run on completion or by another tap, releases the player and resets the icon and shared state.
 */
package com.talribex.swingers.ui.activity.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.adapter.BaseRecyclerAdapter;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.FileUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

/**
 * 播放语音消息
 *
 */
public class VoicePlayer extends ClickHandler {

    private Context context;
    private BaseRecyclerAdapter adapter;
    private EMMessage message;
    private EMVoiceMessageBody body;
    private ImageView imageView;
    private AnimationDrawable animation;
    private View unreadView;
    private MediaPlayer mediaPlayer;

    /**
     * True for incoming messages; chooses the icon set and whether read and listened marks are
     * sent.
     */
    private boolean received = false;

    private static boolean playing = false;

    /**
     * The instance that last started playback; stop does not clear it, only stopCurrent does.
     */
    public static VoicePlayer current;

    /**
     * Id of the message playing now, null after stop; compared by id because each tap may build a
     * new VoicePlayer for the same message.
     */
    public static String currentMessageId;

    public VoicePlayer(Context context, BaseRecyclerAdapter adapter, EMMessage message, ImageView view, View unreadView) {
        this.context = context;
        this.adapter = adapter;
        this.message = message;
        this.received = this.message.direct() == EMMessage.Direct.RECEIVE;
        this.body = (EMVoiceMessageBody) this.message.getBody();
        this.imageView = view;
        this.unreadView = unreadView;
    }

    @Override
    public void onViewClicked(int viewId) {
        // A voice already playing is stopped first. Tapping the bubble that is playing only stops it.
        if (playing && current != null) {
            // Example: on a second tap of the same bubble, the new player finds its own id here
            // and only stops playback.
            if (currentMessageId != null && currentMessageId.equals(message.getMsgId())) {
                current.stop();
                return;
            }

            // Stopping through the old instance resets that instance's own icon, which may be in
            // another row.
            current.stop();
        }

        if (received) {
            // 如果是接收的消息
            if (message.status() == EMMessage.Status.SUCCESS) {
                File file = new File(body.getLocalUrl());
                if (file.exists() && file.isFile()) {
                    play(body.getLocalUrl());
                }
            } else if (message.status() == EMMessage.Status.FAIL) {
                // 下载语音附件
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs off the UI thread; afterwards the list is refreshed so the row can
                        // show the message's new state.
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        onDownloadFinished(aVoid);
                    }

                    protected void onDownloadFinished(Void aVoid) {
                        super.onPostExecute(aVoid);
                        adapter.notifyDataSetChanged();
                    }
                }.execute();
            }
        } else {
            // 如果是发送的消息
            play(body.getLocalUrl());
        }
    }

    /**
     * 开始动画
     *
     */
    private void startAnimation() {
        if (received) {
            imageView.setImageResource(R.anim.chat_voice_from_icon);
        } else {
            imageView.setImageResource(R.anim.chat_voice_to_icon);
        }
        // The animation resource must be an animation-list, since its drawable is cast to
        // AnimationDrawable.
        animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
        if (received) {
            // Resets to the static icon whether or not an animation was started.
            imageView.setImageResource(R.drawable.chat_from_voice_playing);
        } else {
            imageView.setImageResource(R.drawable.chat_to_voice_playing);
        }
    }

    /**
     * play voice
     *
     * @param filePath
     */
    public void play(String filePath) {
        // A missing file returns before any shared state changes.
        if(!FileUtil.exists(filePath)) {
            return;
        }

        currentMessageId = message.getMsgId();

        mediaPlayer = new MediaPlayer();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Routes playback to the loudspeaker on the ring stream; prepare then runs synchronously
        // on the calling thread.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        boolean started = false;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released and nulled before stop, so stop skips its own release
                    // and only resets the icon and shared flags.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stop();
                }
            });

            // Shared state is set before start, so a tap during playback finds this instance.
            playing = true;

            current = this; // 记住正在播放的语音

            mediaPlayer.start();
            started = true;
            startAnimation();

            if (received) {
                // 假如没发过已读回执，则立即发
                if (!message.isAcked()) {
                    // A read receipt is sent on first playback of an unacknowledged received
                    // message.
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                }

                // 设置成已听标志
                if (!message.isListened() && unreadView != null) {
                    // 隐藏自己未播放这条语音消息的标志
                    unreadView.setVisibility(View.INVISIBLE);
                    // Marked listened only when an unread indicator view was given; callers
                    // passing null leave the flag as it is.
                    message.setListened(true);
                    EMClient.getInstance().chatManager().setMessageListened(message);
                }
            }
        } catch (Exception e) {
            // A failure before playback starts releases the player; otherwise it is only logged.
            // playing and current stay as they were before the failing step.
            e.printStackTrace();
            if (!started && mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    // stop play voice
    public void stop() {
        stopAnimation();
        // The player is stopped only while playing, released in any case, and the field cleared so
        // a later stop leaves the player alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        playing = false;
        currentMessageId = null;
    }

    public static void stopCurrent() {
        if (playing && current != null)
            current.stop();
        // Clears current even when nothing was playing.
        current = null;
    }

    public static boolean isPlaying() {
        return playing;
    }
}
