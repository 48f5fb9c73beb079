/*
 * Keeps a list of the app's activities that the lifecycle callbacks reorder. Creation and every
 * resume move an activity to the end, and destruction removes it, so the last element is the top.
 * Nothing is recorded until onAttach registers the singleton with the Application. The instance
 * lock guards the list, and readers get copies, so finishOthers can call finish while callbacks
 * change the list.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talribex.swingers.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, kept from the Application's lifecycle callbacks. The
 * top activity is the one created or resumed last.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void onAttach(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns null before onAttach has run and after every tracked activity is destroyed.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public boolean isHomeVisible() {
        // A null top activity fails the instanceof test, so an empty stack gives false.
        return getTopActivity() instanceof HomeActivity;
    }

    /** Finishes every activity but the top one. */
    public void finishOthers() {
        List<Activity> all = getActivities();
        // The loop runs over a copy, so destruction callbacks cannot shift it. With one activity
        // the bound is 0 and with none it is -1, so nothing is finished in either case.
        for (int i = 0; i < all.size() - 1; i++) {
            all.get(i).finish();
        }
    }

    private synchronized void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list at most once, so a second resume moves it
        // instead of adding a duplicate.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
