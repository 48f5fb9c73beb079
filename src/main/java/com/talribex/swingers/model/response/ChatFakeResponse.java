/*
 * Extends HttpResponse with an enable_num and three lists: EMConversation and EMMessage objects
 * from the hyphenate chat library, and UserConversation items. The lists are only stored and
 * returned through their setters and getters; nothing here fills them or keeps them consistent
 * with each other.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.UserConversation;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatFakeResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;


    private int enable_num;

    /**
     * transient keeps these lists out of Java serialization, so a deserialized copy has all three
     * as null.
     */
    private transient List<EMConversation> mConversations;
    private transient List<EMMessage> mMessages;
    private transient List<UserConversation> mUserMessages;


    public void setEnableNum(int enable_num) {
        this.enable_num = enable_num;
    }

    public int getEnableNum() {
        return enable_num;
    }

    public List<EMConversation> getConversations() {
        return mConversations;
    }

    public void setConversations(List<EMConversation> mConversations) {
        this.mConversations = mConversations;
    }

    public List<EMMessage> getMessages() {
        return mMessages;
    }

    public void setMessages(List<EMMessage> mMessages) {
        this.mMessages = mMessages;
    }

    public List<UserConversation> getUserMessages() {
        return mUserMessages;
    }

    public void setUserMessages(List<UserConversation> mUserMessages) {
        this.mUserMessages = mUserMessages;
    }
}
