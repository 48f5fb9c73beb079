/*
 * Besides pushing messages and states in, the interface lets its caller read state back: the open
 * conversation and the last message. The shared loading and error calls come from BaseView.
 */
package com.talribex.swingers.view;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * The chat window (ChatPresenter): local history, paging, free-chat quota and greet reply.
 */
public interface ChatView extends BaseView {
    void setConversation(EMConversation conversation);

    EMConversation getConversation();

    EMMessage getLastMessage();

    void loadMessages(List<EMMessage> messages);

    /**
     * Adds older messages ahead of those already shown.
     */
    void prependMessages(List<EMMessage> messages);

    void onRefreshDone(boolean hasMore);

    void showLoadingMore();

    void hideLoadingMore();

    void finishLoadingMore(boolean refreshResult);

    void onMessagesCleared();

    void setRemainCount(int count);

    void resetRemainCount();

    void onGreetReply();

    void onGreetCancel();
}
