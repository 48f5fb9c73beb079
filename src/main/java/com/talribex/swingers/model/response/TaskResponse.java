/*
 * HttpResponse with a list of Task entries and a User, set independently of each other.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Task;
import com.talribex.swingers.model.entity.User;

import java.util.List;

public class TaskResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private List<Task> task;
    private User user;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Task> getTask() {
        return task;
    }

    public void setTask(List<Task> task) {
        this.task = task;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
