/*
 * HttpResponse with a list of TimelineGreet entries and a cursor string.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.TimelineGreet;

import java.util.List;

public class TimelineGreetResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private List<TimelineGreet> list;
    private String cursor;

    /**
     * The list is handed out as stored, so callers share one instance.
     */
    public List<TimelineGreet> getList() {
        return list;
    }

    public void setList(List<TimelineGreet> list) {
        this.list = list;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
