/*
 * Shows a received text message with emoticons drawn as spans and acts on commands carried in the
 * message's attributes. When an unacknowledged message is bound, handleCommand reads its cmd
 * attribute and passes photo_accept or photo_apply to a handler found through findPhotoCallback:
 * the top activity or the chat fragment inside it. Tapping a message whose text equals one of two
 * fixed strings opens the peer's photo detail.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.activity.chat.a.EmoticonSpanner;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.Navigator;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class TextReceiveViewHolder extends BaseReceiveViewHolder {

    @Bind(R.id.content)
    TextView mTvContent;

    public TextReceiveViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);

        // The body is cast to a text body, so this holder expects text messages; a null peer user
        // makes the tap do nothing.
        mTvContent.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClicked(int index) {
                EMTextMessageBody textMessageBody = (EMTextMessageBody) getMessage().getBody();
                String content = textMessageBody.getMessage();
                if ("[相册互看申请:通过]".equals(content) ||
                        "[相册互看申请:发起]".equals(content)) {
                    Activity top = ActivityStack.getInstance().getTopActivity();
                    BaseUser user = getAdapter().getPeerUser();
                    if (user != null) {
                        Navigator.openUserPhotoDetail(top, user);
                    }

                }
            }
        });
    }

    @Override
    public void bind(BaseUser user, EMMessage message, int type) {
        super.bind(user, message, type);
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        Spannable span = EmoticonSpanner.toEmoticonSpannable(getContext(), body.getMessage());
        mTvContent.setText(span, TextView.BufferType.SPANNABLE);

        // The command runs only while the message is not yet acked, and this check comes before
        // ackRead for the same bind.
        if (!message.isAcked()) {
            handleCommand(message);
        }
        ackRead(message);
    }


    @Override
    public View getContentView() {
        return mTvContent;
    }

    @Override
    public void onMessageLongClick(EMMessage message) {
        showMenu(message);
    }

    private void handleCommand(EMMessage message) {
        try {
            // A missing attribute gives null, which isEmpty skips; any command other than the two
            // below is ignored.
            String command = message.getStringAttribute("cmd", null);
            if (!TextUtils.isEmpty(command)) {
                if ("photo_accept".equals(command)) {
                    ChatManager.MessageCommandHandler h = findPhotoCallback();
                    if (h != null) {
                        h.onPhotoAcceptCommand(message.getFrom());
                    }
                } else if ("photo_apply".equals(command)) {
                    ChatManager.MessageCommandHandler h = findPhotoCallback();
                    if (h != null) {
                        h.onPhotoApplyCommand(message.getFrom());
                    }
                }
            }


        } catch (Exception e) {

        }

    }

    private ChatManager.MessageCommandHandler findPhotoCallback() {
        // Checks the top activity itself first, then the chat fragment in a FragmentActivity;
        // returns null when neither implements the handler, and the command is then not delivered.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof ChatManager.MessageCommandHandler) {
            return (ChatManager.MessageCommandHandler) activity;
        } else if (activity instanceof FragmentActivity) {
            Fragment fragment = ChatHelper.findChatFragment(((FragmentActivity) activity));
            if (fragment instanceof ChatManager.MessageCommandHandler) {
                return (ChatManager.MessageCommandHandler) fragment;
            }
        }

        return null;
    }


}
