/*
 * Home-screen base that listens for local broadcasts: onCreate registers a receiver filtered by
 * createIntentFilter, each broadcast goes to handleStateChange, and onDestroy unregisters it.
 * Subclasses add actions and handling by overriding those two hooks, and back sends the task to
 * the background.
 */
package com.talribex.swingers.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;

import com.talribex.swingers.ui.base.BaseActivity;

public abstract class BaseHomeActivity extends BaseActivity {
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleStateChange(context, intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerStateReceiver();
    }

    @Override
    protected void setupToolbar(Toolbar pToolbar) {

    }

    @Override
    public void onBackPressed() {
        // Leaves the task running instead of finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    protected IntentFilter createIntentFilter() {
        return new IntentFilter();
    }

    private void registerStateReceiver() {
        // Runs inside onCreate, so an overriding createIntentFilter executes before the subclass's
        // own onCreate body and must not rely on fields set there.
        IntentFilter filter = createIntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
    }

    protected void handleStateChange(Context context, Intent intent) {

    }
}
