package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TaskResponse;
import com.talribex.swingers.model.response.UserResponse;

/**
 * Tasks arrive as one TaskResponse, and claiming a prize has its own success and failure callbacks.
 */
public interface TaskView extends LoadingView {

    void showTask(TaskResponse response);

    void onUserLoaded(UserResponse response);

    void onUserLoadFailed(UserResponse response);
}
