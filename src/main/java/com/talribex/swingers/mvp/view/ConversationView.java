/*
 * Callbacks the conversation list receives: the list itself, the unread total, the outcome of chat
 * registration, and a cleared list.
 */
package com.talribex.swingers.mvp.view;

import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.BaseView;

import java.util.List;

/**
 * The conversation list (ConversationPresenter).
 */
public interface ConversationView extends BaseView {
    /**
     * Receives UserConversation entries, each with its user, last message and unread count.
     */
    void showConversations(List<UserConversation> conversations);

    void updateUnreadCount(int unreadCount);

    /**
     * Success passes the typed EaseMobRegistResponse, while the failure callback gets only the
     * base HttpResponse.
     */
    void onEaseMobRegistered(EaseMobRegistResponse response);

    void onEaseMobRegisterFailed(HttpResponse response);

    void onClearSuccess();
}
