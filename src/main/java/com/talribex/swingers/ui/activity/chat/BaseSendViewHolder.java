/*
 * Base for sent-message rows: it reflects the bound message's delivery state in a spinner, a retry
 * icon and a read-receipt label, and lets a tap on the retry icon resend. Each bind attaches one
 * reused status callback to the new message. When that callback fires, postUpdate refreshes the
 * whole adapter, whose rebind runs updateStatus again with the new state.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public abstract class BaseSendViewHolder extends BaseChatViewHolder {
    @Bind(R.id.msg_status)
    ImageView mIvStatus;
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.ack)
    TextView mTvAck;
    private EMCallBack statusCallback;

    public BaseSendViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        // The retry icon acts on the message bound at tap time, not at construction.
        mIvStatus.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClicked(int targetId) {
                resend(getMessage());
            }
        });
    }


    public void resend(EMMessage message) {
        // The UI switches to the spinner at once; resetting the status to CREATE keeps any rebind
        // before a callback showing the spinner rather than the retry icon.
        mIvStatus.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    @Override
    public void bind(BaseUser user, EMMessage emMessage, int position) {
        super.bind(user, emMessage, position);
        // The callback is attached after super.bind, so getMessage returns the new message.
        setStatusCallback();
        updateStatus(emMessage);
    }

    protected void updateStatus(EMMessage message) {
        // The spinner shows for CREATE and INPROGRESS and the retry icon only for FAIL. INVISIBLE rather
        // than GONE keeps the bubble from shifting.
        switch (message.status()) {
            case CREATE:
                mIvStatus.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                mIvStatus.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                mIvStatus.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);

                break;
            case INPROGRESS:
                mIvStatus.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                break;
        }
        // The read-receipt label is INVISIBLE rather than GONE while unacked, like the status
        // views.
        if (message.isAcked()) {
            mTvAck.setVisibility(View.VISIBLE);
        } else {
            mTvAck.setVisibility(View.INVISIBLE);
        }
    }

    protected void setStatusCallback() {
        // Created lazily once per holder; success and error both refresh through postUpdate, and
        // progress updates are ignored.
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
        getMessage().setMessageStatusCallback(statusCallback);
    }
}
