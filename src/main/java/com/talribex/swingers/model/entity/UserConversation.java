package com.talribex.swingers.model.entity;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * A chat conversation with the user on the other side, its unread count and its last message
 * (taken from the conversation when the entry is made).
 */
public class UserConversation implements IEntity {
    private static final long serialVersionUID = 1L;

    public User user;
    public EMConversation conversation;
    public EMMessage message;
    public int unreadCount;

    public UserConversation(User user, EMConversation conversation, int unreadCount) {
        this.user = user;
        this.conversation = conversation;
        this.message = conversation == null ? null : conversation.getLastMessage();
        this.unreadCount = unreadCount;
    }
}
