package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.view.ViewStub;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.viewholder.BaseListViewHolder;
import com.hyphenate.chat.EMMessage;

/**
 * One row that can show any of six layouts: text, voice or image, each as sent or received. Each
 * layout starts as a ViewStub and is inflated on first use. After a bind of a handled type, only
 * one of them is visible.
 */
public class ChatItemViewHolder extends BaseListViewHolder {

    /**
     * The stubs are only read until the matching view has been inflated. After that, the cached
     * view field below is used instead.
     */
    @Bind(R.id.layout_send_text) ViewStub mLayoutSendText;
    @Bind(R.id.layout_received_text) ViewStub mLayoutReceivedText;
    @Bind(R.id.layout_send_voice) ViewStub mLayoutSendVoice;
    @Bind(R.id.layout_received_voice) ViewStub mLayoutReceivedVoice;
    @Bind(R.id.layout_send_image) ViewStub mLayoutSendImage;
    @Bind(R.id.layout_received_image) ViewStub mLayoutReceivedImage;

    private ChatMessageAdapter listener;

    /**
     * Null until the matching stub is inflated. hideView relies on that null to skip layouts this
     * row has never shown.
     */
    private View sendTextView;
    private View receivedTextView;
    private View sendVoiceView;
    private View receivedVoiceView;
    private View sendImageView;
    private View receivedImageView;

    public ChatItemViewHolder(View itemView, ChatMessageAdapter listener) {
        super(itemView);
        this.listener = listener;
    }

    /**
     * Any direction other than SEND takes the received branch. Types other than text, image and
     * voice leave the row's views exactly as the previous bind left them.
     */
    public void bindMessage(BaseUser chatter, EMMessage message, int position) {
        if (message.direct() == EMMessage.Direct.SEND) {
            switch (message.getType()) {
            case TXT:
                bindSendText(chatter, message, position);
                break;

            case IMAGE:
                bindSendImage(chatter, message, position);
                break;

            case VOICE:
                bindSendVoice(chatter, message, position);
                break;

            default:
                break;
            }
        } else {
            switch (message.getType()) {
            case TXT:
                bindReceiveText(chatter, message, position);
                break;

            case IMAGE:
                bindReceiveImage(chatter, message, position);
                break;

            case VOICE:
                bindReceiveVoice(chatter, message, position);
                break;

            default:
                break;
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, because inflating replaces it in the hierarchy. The
     * returned view is kept and reused on later binds. Visibility is reset because an earlier bind
     * of another type may have hidden it.
     */
    private View inflateIfNeeded(View view, ViewStub stub) {
        if (view == null) {
            view = stub.inflate();
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Null means this layout was never inflated for this row, so there is nothing to hide.
     */
    private void hideView(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    private void bindSendText(BaseUser chatter, EMMessage message, int position) {
        sendTextView = inflateIfNeeded(sendTextView, mLayoutSendText);
        // Hiding the other five keeps a recycled row from showing a bubble left over from its
        // previous message.
        hideView(receivedTextView);
        hideView(sendVoiceView);
        hideView(receivedVoiceView);
        hideView(sendImageView);
        hideView(receivedImageView);

        TextSendViewHolder holder;
        // instanceof is false for a null tag. So the first bind creates the sub-holder and stores
        // it in the tag, and later binds of this row reuse it.
        if (sendTextView.getTag() instanceof TextSendViewHolder) {
            holder = (TextSendViewHolder) sendTextView.getTag();
        } else {
            holder = new TextSendViewHolder(sendTextView, listener);
            sendTextView.setTag(holder);
        }
        // Each sub-holder gets the adapter passed to this row's constructor, so all six share one
        // listener.
        holder.bind(chatter, message, position);
    }

    private void bindReceiveText(BaseUser chatter, EMMessage message, int position) {
        receivedTextView = inflateIfNeeded(receivedTextView, mLayoutReceivedText);
        hideView(sendTextView);
        hideView(sendVoiceView);
        hideView(receivedVoiceView);
        hideView(sendImageView);
        hideView(receivedImageView);

        TextReceiveViewHolder holder;
        if (receivedTextView.getTag() instanceof TextReceiveViewHolder) {
            holder = (TextReceiveViewHolder) receivedTextView.getTag();
        } else  {
            holder = new TextReceiveViewHolder(receivedTextView, listener);
            receivedTextView.setTag(holder);
        }
        holder.bind(chatter, message, position);
    }

    private void bindSendVoice(BaseUser chatter, EMMessage message, int position) {
        sendVoiceView = inflateIfNeeded(sendVoiceView, mLayoutSendVoice);
        hideView(sendTextView);
        hideView(receivedTextView);
        hideView(receivedVoiceView);
        hideView(sendImageView);
        hideView(receivedImageView);

        VoiceSendViewHolder holder;
        if (sendVoiceView.getTag() instanceof VoiceSendViewHolder) {
            holder = (VoiceSendViewHolder) sendVoiceView.getTag();
        } else {
            holder = new VoiceSendViewHolder(sendVoiceView, listener);
            sendVoiceView.setTag(holder);
        }
        holder.bind(chatter, message, position);
    }

    private void bindReceiveVoice(BaseUser chatter, EMMessage message, int position) {
        receivedVoiceView = inflateIfNeeded(receivedVoiceView, mLayoutReceivedVoice);
        hideView(sendTextView);
        hideView(receivedTextView);
        hideView(sendVoiceView);
        hideView(sendImageView);
        hideView(receivedImageView);

        VoiceReceiveViewHolder holder;
        if (receivedVoiceView.getTag() instanceof VoiceReceiveViewHolder) {
            holder = (VoiceReceiveViewHolder) receivedVoiceView.getTag();
        } else  {
            holder = new VoiceReceiveViewHolder(receivedVoiceView, listener);
            receivedVoiceView.setTag(holder);
        }
        holder.bind(chatter, message, position);
    }

    private void bindSendImage(BaseUser chatter, EMMessage message, int position) {
        sendImageView = inflateIfNeeded(sendImageView, mLayoutSendImage);
        hideView(sendTextView);
        hideView(receivedTextView);
        hideView(receivedVoiceView);
        hideView(sendVoiceView);
        hideView(receivedImageView);

        ImageSendViewHolder holder;
        if (sendImageView.getTag() instanceof ImageSendViewHolder) {
            holder = (ImageSendViewHolder) sendImageView.getTag();
        } else {
            holder = new ImageSendViewHolder(sendImageView, listener);
            sendImageView.setTag(holder);
        }
        holder.bind(chatter, message, position);
    }

    private void bindReceiveImage(BaseUser chatter, EMMessage message, int position) {
        receivedImageView = inflateIfNeeded(receivedImageView, mLayoutReceivedImage);
        hideView(sendTextView);
        hideView(receivedTextView);
        hideView(receivedVoiceView);
        hideView(sendImageView);
        hideView(sendVoiceView);

        ImageReceiveViewHolder holder;
        if (receivedImageView.getTag() instanceof ImageReceiveViewHolder) {
            holder = (ImageReceiveViewHolder) receivedImageView.getTag();
        } else  {
            holder = new ImageReceiveViewHolder(receivedImageView, listener);
            receivedImageView.setTag(holder);
        }
        holder.bind(chatter, message, position);
    }

}
