/*
 * A response with two push-notification toggles, push_matched and push_visited; each stays false
 * until its setter is called.
 */
package com.talribex.swingers.model.response;

public class PushSettingResponse  extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private boolean push_matched;
    private boolean push_visited;

    public void setPushMatched(boolean push_matched) {
        this.push_matched = push_matched;
    }

    public boolean getPushMatched() {
        return push_matched;
    }

    public void setPushVisited(boolean push_visited) {
        this.push_visited = push_visited;
    }

    public boolean getPushVisited() {
        return push_visited;
    }
}
