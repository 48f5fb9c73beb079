/*
 * HttpResponse with a list of the user's own MyTimeline posts and a cursor string.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.MyTimeline;

import java.util.List;

public class MyTimelineResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private List<MyTimeline> list;
    private String cursor;

    /**
     * Returns the stored list itself, so callers that append to it change this response.
     */
    public List<MyTimeline> getList() {
        return list;
    }

    public void setList(List<MyTimeline> list) {
        this.list = list;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
