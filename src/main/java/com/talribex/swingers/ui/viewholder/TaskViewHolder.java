/*
 * Shows one task with a title, a subtitle and an action button. The button's enabled state and
 * background follow task.status. bindTask stores the task for onActionClick. At status 1 a click
 * calls the top screen's TaskPresenter. At status 2 a click navigates according to task_action.
 * Other statuses leave the button disabled, and the handler ignores them too.
 */
package com.talribex.swingers.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.TaskPresenter;
import com.talribex.swingers.model.entity.Task;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.activity.setting.MyInviteActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class TaskViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.task_title) TextView tvTitle;
    @Bind(R.id.task_text) TextView tvText;
    @Bind(R.id.task_action) Button btnAction;

    /**
     * Must be set by bindTask before any click, since onActionClick reads it without a check.
     */
    private Task task;

    public TaskViewHolder(View view) {
        super(view);
    }

    public void bindTask(Task task) {
        this.task = task;

        TextViews.setText(tvTitle, task.title);
        TextViews.setText(tvText, task.sub_title);

        // The label is always button_title. Status 0: disabled, common background. Status 1:
        // enabled, common. Status 2: enabled, deep gray. Any other value: disabled, common.
        if (task.status == 0) {
            TextViews.setText(btnAction, task.button_title);
            btnAction.setEnabled(false);
            btnAction.setBackgroundResource(R.drawable.btn_common);
        } else if (task.status == 1) {
            TextViews.setText(btnAction, task.button_title);
            btnAction.setEnabled(true);
            btnAction.setBackgroundResource(R.drawable.btn_common);
        } else if (task.status == 2) {
            TextViews.setText(btnAction, task.button_title);
            btnAction.setEnabled(true);
            btnAction.setBackgroundResource(R.drawable.btn_deep_gray);
        } else {
            TextViews.setText(btnAction, task.button_title);
            btnAction.setEnabled(false);
            btnAction.setBackgroundResource(R.drawable.btn_common);
        }
    }

    @OnClick(R.id.task_action)
    void onActionClick() {
        if (task.status == 1) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            // If the top activity is not a BaseActivity with a TaskPresenter, the click does
            // nothing and the button stays enabled.
            if (activity instanceof BaseActivity) {
                ViewPresenter presenter = ((BaseActivity) activity).getPresenter();
                if (presenter instanceof TaskPresenter) {
                    // Disabling the button and setting status to 0 first stops repeat clicks.
                    // Because the Task is changed in place, a later rebind of the same object
                    // shows it disabled.
                    btnAction.setEnabled(false);
                    task.status = 0;
                    ((TaskPresenter) presenter).loadUser(task.task_name);

                    AnalyticsHelper.onEvent(activity, "grow_get", task.task_name);
                }
            }
        } else if (task.status == 2) {
            Activity activity = ActivityStack.getInstance().getTopActivity();

            // task_action must be non-null, as a switch on a null String throws
            // NullPointerException. Unknown values fall to default and do nothing.
            switch (task.task_action) {
                case "h5":
                    Navigator.openWebPage(activity, task.url);
                    break;
                case "invite":
                    activity.startActivity(new Intent(activity, MyInviteActivity.class));
                    break;
                case "vip":
                    Navigator.openDiamondPay(activity);
                    break;
                case "verify":
                    Navigator.openUserVerify(activity);
                    break;
                case "post":
                    Navigator.openPreparePublicTimeline(activity);
                    break;
                case "timeline":
                    // Opens the home screen on its discover tab rather than a separate activity.
                    Navigator.openHomeTab(activity, R.id.main_tab_discover);
                    break;
                case "album":
                    activity.startActivity(new Intent(activity, PhotoManageActivity.class));
                    break;
                default:
                    break;
            }
        }
    }
}
