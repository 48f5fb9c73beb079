/*
 * Own timeline callbacks: each page arrives with its page number, and showDeleted gets back the id
 * given to deleteTimeline.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.MyTimeline;
import com.talribex.swingers.model.response.HttpResponse;

import java.util.List;

public interface MyTimelineView extends LoadMoreView {
    void showTimelines(List<MyTimeline> list, int page);
    void showDeleted(HttpResponse response, String id);
    void showDeleteError(HttpResponse response);
}
