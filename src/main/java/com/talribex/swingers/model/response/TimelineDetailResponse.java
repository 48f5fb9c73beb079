/*
 * A response that carries one Timeline and a cursor string. Its serialVersionUID repeats the value
 * in HttpResponse; each class in a hierarchy has its own, so the match does not affect the parent.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Timeline;

public class TimelineDetailResponse extends HttpResponse {
    private static final long serialVersionUID = 4015424135729634289L;

    private String cursor;
    private Timeline timeline;

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }
}
