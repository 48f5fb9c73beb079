package com.talribex.swingers.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TaskResponse;

/**
 * Tasks arrive as one TaskResponse, and claim failures have their own error callback.
 */
public interface TaskView extends LoadingView {

    void showTasks(TaskResponse response);

    void showError(HttpResponse response);

    void showClaimError(HttpResponse response);

}
