/*
 * Binds a received voice message row and plays it on tap. The constructor's click handler builds a
 * new VoicePlayer for whatever message the row holds at that moment. bind fills the length label,
 * unread dot, progress bar and icon from the message. Playback state lives in VoicePlayer's static
 * fields, so bind compares VoicePlayer.currentMessageId with this message's id to choose an
 * animated or a still icon. A long press stops the current player before the delete menu opens.
 */
package com.talribex.swingers.ui.activity.chat;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.util.UiUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * 录音消息，对方发来. The receive twin of VoiceSendViewHolder: a dot marks a voice not yet
 * listened to, and a tap on a voice whose download failed fetches it again (VoicePlayer). Its
 * views are looked up here, after the base binder has run.
 */
public class VoiceReceiveViewHolder extends BaseReceiveViewHolder {
    private ImageView mIvVoice;
    private TextView mTvLength;
    private View mUnread;

    public VoiceReceiveViewHolder(View view, final ChatMessageAdapter adapter) {
        super(view, adapter);
        mIvVoice = (ImageView) view.findViewById(R.id.iv_voice);
        mTvLength = (TextView) view.findViewById(R.id.tv_length);
        mUnread = view.findViewById(R.id.voice_unread);
        setLongClickListener(mIvVoice);
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is read at click time, not when the holder is built, because the
                // holder is rebound to other messages as the list scrolls; it is null before the
                // first bind.
                EMMessage message = getMessage();
                if (message != null) {
                    new VoicePlayer(getContext(), adapter, message, mIvVoice, mUnread).onViewClicked(v.getId());
                }
            }
        });
    }

    @Override
    public void bind(BaseUser user, EMMessage message, int position) {
        super.bind(user, message, position);
        setStatusCallback();

        // The body is cast as a voice body, so this holder must only be bound to voice messages;
        // for example, a length of 5 shows 5" and a length of 0 hides the label.
        int length = ((EMVoiceMessageBody) message.getBody()).getLength();
        mTvLength.setText(length + "\"");
        UiUtils.setVisibleOrGone(mTvLength, length > 0);
        UiUtils.setVisibleOrGone(mUnread, !message.isListened());
        // The base holder's progress bar can be null, so it is checked before use.
        if (mProgressBar != null) {
            UiUtils.setVisibleOrGone(mProgressBar, message.status() == EMMessage.Status.INPROGRESS);
        }

        // The null check comes first because there is no current id while nothing is playing.
        if (VoicePlayer.currentMessageId != null && VoicePlayer.currentMessageId.equals(message.getMsgId())) {
            // Each bind sets a new drawable and starts it, so a recycled row shows the animation
            // only for the message that is playing.
            mIvVoice.setImageResource(R.anim.chat_voice_from_icon);
            ((AnimationDrawable) mIvVoice.getDrawable()).start();
        } else {
            mIvVoice.setImageResource(R.drawable.chat_from_voice_playing);
        }
    }

    @Override
    public View getContentView() {
        return mIvVoice;
    }

    @Override
    public void onMessageLongClick(EMMessage message) {
        // Any playback is stopped before the delete menu, so the menu never opens over a voice
        // that is still playing.
        if (VoicePlayer.current != null) {
            VoicePlayer.current.stop();
        }
        showDeleteMenu(message);
    }
}
