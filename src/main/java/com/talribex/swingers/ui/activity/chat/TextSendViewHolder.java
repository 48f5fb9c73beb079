/*
 * Shows a sent text message: bind lets the base holder fill the shared parts, then renders the
 * body's text with emoticons as spans. Unlike the receive side, it handles no commands and sets no
 * tap action; a long press opens the message menu.
 */
package com.talribex.swingers.ui.activity.chat;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.activity.chat.a.EmoticonSpanner;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class TextSendViewHolder extends BaseSendViewHolder {

    @Bind(R.id.content)
    TextView mTvContent;

    public TextSendViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bind(BaseUser user, EMMessage message, int type) {
        super.bind(user, message, type);

        // The body is cast to a text body, so only text messages belong in this holder.
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        Spannable span = EmoticonSpanner.toEmoticonSpannable(getContext(), body.getMessage());
        mTvContent.setText(span, TextView.BufferType.SPANNABLE);
    }


    @Override
    public View getContentView() {
        return mTvContent;
    }

    @Override
    public void onMessageLongClick(EMMessage message) {
        showMenu(message);
    }

}
