package com.talribex.swingers.ui.activity.chat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.ui.activity.chat.a.EmoticonSpanner;
import com.talribex.swingers.ui.viewholder.ButterKnifeItemViewHolder;
import com.talribex.swingers.ui.viewholder.UserItemViewHolder;
import com.talribex.swingers.ui.viewholder.UserVerifyAvatarViewHolder;
import com.talribex.swingers.util.DateUtils;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Date;

/**
 * Row for one conversation in the list. It is also the callback for user lookups, so a result can
 * arrive after the holder has been rebound to another conversation.
 */
public class ConversationViewHolder extends ButterKnifeItemViewHolder implements ChatManager.UserCallback {

    @Bind({R.id.unread_count_tv})
    TextView mTvUnreadCount;
    @Bind({R.id.nickname_tv})
    TextView mTvNickname;
    @Bind(R.id.content)
    TextView mTvContent;
    @Bind(R.id.time_tv)
    TextView mTvTime;

    UserConversation conversation;
    UserVerifyAvatarViewHolder avatarViewHolder;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        avatarViewHolder = new UserVerifyAvatarViewHolder(itemView);
    }

    /**
     * An empty nickname marks a user record that is not filled in. The cached copy is used if
     * there is one. Otherwise the lookup is left to onUserLoaded, and the avatar and name are not
     * touched here. The summary and badge are shown in every case.
     */
    public void bindConversation(UserConversation conversation) {
        this.conversation = conversation;
        User user = conversation.user;
        if (TextUtils.isEmpty(user.nickname)) {
            User cachedUser = ChatManager.getInstance().getCachedUser(user.uid);
            if (cachedUser == null) {
                ChatManager.getInstance().loadUser(user.uid, this);
            } else {
                // Swapping the cached user into the conversation lets the next bind skip the
                // lookup.
                conversation.user = cachedUser;
                showUser(conversation.user);
            }
        } else {
            showUser(user);
        }
        showConversationSummary(conversation);
    }

    /**
     * Null shows the default avatar and an empty, plain-coloured nickname, so a recycled row never
     * keeps the last user's details.
     */
    public void showUser(User user) {
        if (user == null) {
            avatarViewHolder.showDefaultAvatar();
            TextViews.setText(mTvNickname, "");
            UserItemViewHolder.setNicknameColor(mTvNickname, false);
        } else {
            avatarViewHolder.bindAvatar(user);
            TextViews.setText(mTvNickname, user.nickname);
            UserItemViewHolder.setVipNicknameColor(mTvNickname, user);
        }
    }

    /**
     * With no last message, text and time are cleared so a recycled row shows nothing from the
     * previous conversation.
     */
    public void showConversationSummary(UserConversation conversation) {
        EMMessage emMessage = conversation.message;
        if (emMessage == null) {
            TextViews.setText(mTvContent, "");
            TextViews.setText(mTvTime, "");
        } else {
            showMessageContent(emMessage);
            mTvTime.setText(DateUtils.formatRelativeDate(new Date(emMessage.getMsgTime())));
        }
        // The badge is hidden at zero or below. Up to 99 it shows the exact count, e.g. 42 shows
        // "42". Above 99 it shows "99+" at 70% size, e.g. 150 shows "99+".
        if (conversation.unreadCount > 0) {
            if (conversation.unreadCount > 99) {
                SpannableString countSpan = new SpannableString("99+");
                countSpan.setSpan(new RelativeSizeSpan(0.7f), 0, "99+".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextViews.setText(mTvUnreadCount, countSpan);
            } else {
                TextViews.setText(mTvUnreadCount, String.valueOf(conversation.unreadCount));
            }
            UiUtils.setVisibleOrGone(mTvUnreadCount, true);
        } else {
            UiUtils.setVisibleOrGone(mTvUnreadCount, false);
        }
    }

    /**
     * Only text messages show their body, with emoticons turned into spans. Images and voice get a
     * short label, and every other type gets a generic label.
     */
    private void showMessageContent(EMMessage message) {
        EMMessage.Type type = message.getType();
        switch (type) {
            case TXT:
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                Spannable spannable = EmoticonSpanner.toEmoticonSpannable(mTvContent.getContext(), txtBody.getMessage());
                mTvContent.setText(spannable, TextView.BufferType.SPANNABLE);
                break;
            case IMAGE:
                mTvContent.setText("[图片]");
                break;
            case VOICE:
                mTvContent.setText("[语音]");
                break;
            case LOCATION:
            case FILE:
            default:
                mTvContent.setText("[未知消息]");
                break;
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // The result is applied only if it equals the user this holder currently shows, since the
        // holder may have been rebound while the lookup ran.
        if ((conversation != null) && conversation.user.equals(user)) {
            conversation.user = user;
            showUser(user);
        }
        // A null result triggers a fetch for the user the conversation holds.
        if (user == null) {
            if (conversation != null) {
                ChatManager.getInstance().fetchUser(conversation.user.uid, this);
            }
        } else {
            // refresh users whose cached copy is three or more days old
            if (DateUtils.daysBetween(user.update_at, System.currentTimeMillis()) >= 3) {
                ChatManager.getInstance().fetchUser(conversation.user.uid, this);
            }
            ChatManager.getInstance().cacheUser(user);
        }
    }

    @Override
    public void onUserFetched(User user) {
        // This uses the same guard as onUserLoaded, so a late fetch cannot overwrite a row now
        // showing someone else.
        if ((conversation != null) && conversation.user.equals(user)) {
            conversation.user = user;
            showUser(user);
        }
        // A fetched user is both cached and inserted through ChatManager.
        if (user != null) {
            ChatManager.getInstance().cacheUser(user);
            ChatManager.getInstance().insertUser(user);
        }
    }
}
