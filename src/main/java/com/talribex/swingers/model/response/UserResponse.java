/*
 * Holds a single User behind a plain getter and setter.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;

public class UserResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
