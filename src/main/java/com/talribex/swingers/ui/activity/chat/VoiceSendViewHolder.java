/*
 * Shows a sent voice message: its duration in seconds, a bubble whose width grows with the
 * duration, and a playing animation when this message is the one VoicePlayer is playing. Tapping
 * the icon builds a VoicePlayer for the row's message; a long press stops playback and opens the
 * delete menu.
 */
package com.talribex.swingers.ui.activity.chat;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.UiUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * 录音消息，发给对方
 */
public class VoiceSendViewHolder extends BaseSendViewHolder {

    @Bind(R.id.iv_voice)
    ImageView mIvVoice;

    @Bind(R.id.tv_length)
    TextView mTvLength;

    /**
     * Read once when the class loads; widthRange is the extra width spread over the first ten
     * seconds.
     */
    private static final int minWidth = ResourceUtils.getDimensionPixelSize(R.dimen.voice_content_min_width);
    private static final int maxWidth = ResourceUtils.getDimensionPixelSize(R.dimen.voice_content_max_width);
    private static final int widthRange = maxWidth - minWidth;

    public VoiceSendViewHolder(View view, final ChatMessageAdapter adapter) {
        super(view, adapter);

        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMMessage message = getMessage();
                if (message != null) {
                    // A new player on each tap; null is passed for the unread view, which
                    // VoicePlayer only touches for received messages.
                    new VoicePlayer(getContext(), adapter, message, mIvVoice, null).onViewClicked(v.getId());
                }
            }
        });
    }

    @Override
    public void bind(BaseUser user, EMMessage message, int position) {
        super.bind(user, message, position);

        // 语音消息
        EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) message.getBody();
        int length = voiceMessageBody.getLength();
        if (length > 0) {
            // 显示录音时长
            mTvLength.setText(voiceMessageBody.getLength() + "\"");
            UiUtils.setVisibleOrGone(mTvLength, true);
            ViewGroup.LayoutParams layoutParams = mIvVoice.getLayoutParams();
            // Example: with minWidth 60, maxWidth 200 and a 4-second clip, width is 60 + 4*140/10
            // = 116; ten seconds or more gives maxWidth. Multiplying before the integer division
            // keeps the step precise.
            int width = length >= 10 ? maxWidth : minWidth + length * widthRange / 10;
            // Layout params are set again only when the width changes, which avoids a relayout on
            // every bind.
            if (layoutParams.width != width) {
                layoutParams.width = width;
                mIvVoice.setLayoutParams(layoutParams);
            }
        } else {
            UiUtils.setVisibleOrGone(mTvLength, false);
        }

        // A recycled row restores the running animation when its message is the one playing.
        if (VoicePlayer.currentMessageId != null && VoicePlayer.currentMessageId.equals(message.getMsgId())) {
            mIvVoice.setImageResource(R.anim.chat_voice_to_icon);
            AnimationDrawable animationDrawable = (AnimationDrawable) mIvVoice.getDrawable();
            animationDrawable.start();
        } else {
            mIvVoice.setImageResource(R.drawable.chat_to_voice_playing);
        }
    }

    @Override
    public View getContentView() {
        return mIvVoice;
    }

    @Override
    public void onMessageLongClick(EMMessage message) {
        // Any playback is stopped before the delete menu opens, since the message may be removed.
        if (VoicePlayer.current != null) {
            VoicePlayer.current.stop();
        }
        showDeleteMenu(message);
    }
}
