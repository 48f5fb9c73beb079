/*
 * Shows the growth-reward screen: a header with three progress rings and a list of tasks.
 * TaskPresenter's request is started from onUserLoaded, and its answer comes back through
 * showTask. showTask refills the one shared task list, binds the user to the header and compares
 * that user with the previous response's to detect a level gain. A scroll listener sets the
 * header's elevation from the position of the list's first row.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.TaskPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.model.entity.Task;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TaskResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.ui.adapter.TaskAdapter;
import com.talribex.swingers.ui.callback.ScrollListener;
import com.talribex.swingers.ui.base.LoadingListViewActivity;
import com.talribex.swingers.ui.dialog.CharmLevelDialog;
import com.talribex.swingers.ui.viewholder.ButterKnifeViewHolder;
import com.talribex.swingers.ui.widget.CircleView;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.view.TaskView;

import java.util.ArrayList;
import java.util.List;

public class AwardActivity extends LoadingListViewActivity implements TaskView {
    /**
     * Presenter created in createPresenter; onUserLoaded calls request on it, so createPresenter
     * must run before that callback.
     */
    private TaskPresenter awardPresenter;
    private TaskAdapter taskAdapter;
    /**
     * Created on the first showTask and then only cleared and refilled, so the list object given
     * to TaskAdapter is never replaced.
     */
    private List<Task> tasks;

    private HeaderViewHolder headerViewHolder;
    /**
     * Header elevation in pixels while the list is scrolled, 4dp converted by DensityUtil; at a
     * density of 2 this is 8.
     */
    private int headerOffset;
    /**
     * User from the previous showTask; null until the first response that carries a user.
     */
    private User lastUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("成长奖励");
    }

    @Override
    protected ViewPresenter createPresenter() {
        // Kept in a field so onUserLoaded can start the task request.
        awardPresenter = new TaskPresenter();
        return awardPresenter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_award, parent, false);

        ListView listView = (ListView) rootView.findViewById(R.id.list);
        setListView(listView);
        setupListView(listView);

        final View headerView = rootView.findViewById(R.id.award_header);
        // Converted once here and read by the scroll listener on every scroll event.
        headerOffset = DensityUtil.dp2px(this, 4);
        // Lift the header while the list is scrolled away from its top
        listView.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Elevation changes only while row 0 is the first visible row; once it scrolls
                // past, the last value set stays.
                if (firstVisibleItem == 0) {
                    View firstChild = view.getChildAt(firstVisibleItem);
                    // Negated top of the first child, so 0 means row 0 sits flush at the top; with
                    // no child yet it counts as 0 and the elevation is cleared.
                    int top = firstChild != null ? -firstChild.getTop() : 0;
                    if (top == 0) {
                        android.support.v4.view.ViewCompat.setElevation(headerView, 0.0F);
                    } else {
                        android.support.v4.view.ViewCompat.setElevation(headerView, (float) headerOffset);
                    }
                }
            }
        });

        // The holder binds its views from the header inside rootView, so it must be built after
        // the inflate and before any showTask.
        headerViewHolder = new HeaderViewHolder(headerView);

        return rootView;
    }

    /**
     * Called with each task response; the first call attaches the adapter, and later calls refresh
     * it in place.
     */
    @Override
    public void showTask(TaskResponse response) {
        // Clearing and refilling, rather than assigning a new list, keeps the adapter pointing at
        // the current data; a null task list from the response leaves it empty.
        if (tasks == null) {
            tasks = new ArrayList<>();
        } else {
            tasks.clear();
        }
        List<Task> tasks1 = response.getTask();
        if (tasks1 != null) {
            tasks.addAll(tasks1);
        }
        // The broadcast check runs only on refreshes: the first response, which creates the
        // adapter, never sends it.
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
            // Named flag aside, the test is whether any task has status 1; the local broadcast
            // goes out only when none does, including when the list is empty.
            boolean hasUnfinishedTasks = false;
            for (Task task : tasks) {
                if (task.status == 1) {
                    hasUnfinishedTasks = true;
                    break;
                }
            }
            if (!hasUnfinishedTasks) {
                BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_finish_task");
            }
        } else {
            taskAdapter = new TaskAdapter(this, tasks);
            setAdapter(taskAdapter);
        }

        // A response without a user leaves both the header and lastUser unchanged.
        User newUser = response.getUser();
        if (newUser != null) {
            headerViewHolder.bindUser(newUser);
            if (lastUser == null) {
                lastUser = newUser;
            } else {
                // Example: lastUser.lv 3 and newUser.lv 5 give 2, so the dialog opens for level 5.
                // A gain of 0 or a drop only records the new user, and the first user never opens
                // the dialog.
                int levelUp = newUser.lv - lastUser.lv;
                if (levelUp > 0) {
                    CharmLevelDialog.newInstance(newUser.lv).showDialog(getSelf());
                }
                lastUser = newUser;
            }
        }
    }

    /**
     * The loaded user response is not read; it only triggers the task request.
     */
    @Override
    public void onUserLoaded(UserResponse r){
        awardPresenter.request();
    }

    @Override
    public void onUserLoadFailed(UserResponse response) {
        showResponseOrDefault(response, R.string.request_failed);
    }

    /**
     * Header views are bound through ButterKnife by the matching $$ViewBinder; this holder only
     * maps a User onto them.
     */
    static class HeaderViewHolder extends ButterKnifeViewHolder {
        @Bind(R.id.credit) TextView tvCredit;
        @Bind(R.id.energy) TextView tvEnergy;
        @Bind(R.id.lv) TextView tvLevel;

        @Bind(R.id.cv1) CircleView creditCircle;
        @Bind(R.id.cv2) CircleView energyCircle;
        @Bind(R.id.cv3) CircleView levelCircle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each ring gets a ratio of current to maximum. Credit is always divided by 100: a credit
         * of 45 gives 0.45.
         */
        public void bindUser(User user) {
            TextViews.setText(tvCredit, user.credit_point + "/100\n人品");
            TextViews.setText(tvEnergy, String.format("%s/%s\n体力", user.energy_cur, user.energy_max));
            TextViews.setText(tvLevel, String.format("%s/%s\n等级LV%s", user.exp_cur, user.exp_need, user.lv));

            creditCircle.setPercent(user.credit_point / 100f);
            // A zero maximum would make the float division give infinity or NaN, so the ring is
            // set to 0 instead. Example: energy 30 of 60 gives 0.5.
            if (user.energy_max == 0) {
                energyCircle.setPercent(0f);
            } else {
                energyCircle.setPercent(user.energy_cur / (1f * user.energy_max));
            }
            if (user.exp_need == 0) {
                levelCircle.setPercent(0f);
            } else {
                levelCircle.setPercent(user.exp_cur / (1f * user.exp_need));
            }
        }
    }
}
