/*
 * HttpResponse with a list of nearby Users and a cursor string, like the cursor field
 * NearbyCondition sends.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;

import java.util.List;

public class NearbyUserResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private List<User> users;
    private String cursor;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
