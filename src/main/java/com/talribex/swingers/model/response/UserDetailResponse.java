/*
 * A response with a User and a chat_disable_reason string, kept apart from the user object. Both
 * are null until set.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;

public class UserDetailResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private String chat_disable_reason;
    private User user;

    public void setChatDisableReason(String chat_disable_reason) {
        this.chat_disable_reason = chat_disable_reason;
    }

    public String getChatDisableReason() {
        return chat_disable_reason;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
