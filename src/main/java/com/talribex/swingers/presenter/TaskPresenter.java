/*
 * Shows the task list and requests a task prize for a user. The list load follows the
 * NetworkPresenter flow: createCall fetches by taskId, and onSuccess passes the whole response to
 * showTask. loadUser sends a separate Rx request. Its UserResponse goes to onUserLoaded or
 * onUserLoadFailed, but only while the view is attached.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TaskResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.TaskView;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskPresenter extends NetworkPresenter<TaskResponse, TaskView> {
    /**
     * Nothing assigns this private field after initialisation, so every list request sends it
     * empty.
     */
    private String taskId = "";

    @Override
    public void onSuccess(TaskResponse response) {
        getView().showTask(response);
    }

    @Override
    protected Call<TaskResponse> createCall() {
        return getApi().fetchTaskList(taskId);
    }

    public void loadUser(String uid) {
        getView().showLoadingMessage(R.string.requesting);
        ApiClient.getService().receiveTaskPrize(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<UserResponse>(getView()) {
                    @Override
                    public void onData(UserResponse response) {
                        if (isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                getView().onUserLoaded(response);
                            } else {
                                getView().onUserLoadFailed(response);
                            }
                        }
                    }
                });
    }
}
