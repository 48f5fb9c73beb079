/*
 * Base for received-message rows: on top of the shared avatar and timestamp logic, it can report a
 * message as read and can register a status callback that refreshes the list on success or error.
 * Subclasses decide when to call either helper; bind only delegates to the base.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

public abstract class BaseReceiveViewHolder extends BaseChatViewHolder {
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    private EMCallBack statusCallback;

    public BaseReceiveViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bind(BaseUser user, EMMessage emMessage, int position) {
        super.bind(user, emMessage, position);
    }

    protected void ackRead(EMMessage message) {
        // Skips messages already acked, so binding the same row again does not send another read
        // receipt; a HyphenateException is printed and otherwise ignored.
        if (!message.isAcked()) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    protected void setStatusCallback() {
        if (statusCallback == null) {
            statusCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    postUpdate();
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {
                    postUpdate();
                }
            };
        }
        // One callback per holder, attached again to whichever message is bound now.
        getMessage().setMessageStatusCallback(statusCallback);
    }
}
