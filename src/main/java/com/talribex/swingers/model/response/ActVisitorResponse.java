/*
 * HttpResponse with a list of visitor Users and a cursor string.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;

import java.util.List;

public class ActVisitorResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private List<User> visitors;
    private String cursor;

    /**
     * Returns the stored list itself, not a copy, so changes by a caller show in this response.
     */
    public List<User> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<User> visitors) {
        this.visitors = visitors;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
