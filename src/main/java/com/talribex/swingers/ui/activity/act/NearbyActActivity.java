/*
 * Lists activities near the device's location, paging them through NearbyActsPresenter into
 * onActsLoaded. A cached location that does not need locating is used straight away. Otherwise
 * LocationTracker is started, and loadPage does nothing until a location callback sets
 * locationReady. The first page also supplies the user's own act id, which switches the options
 * menu between publishing and opening that act. A local receiver reloads the list on the
 * act-changed broadcast that ActDetailActivity sends after a delete. onPause and onResume detach
 * and reattach the tracker callback.
 */
package com.talribex.swingers.ui.activity.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.presenter.NearbyActsPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.NearbyActsView;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.ui.adapter.NearbyActAdapter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.util.LocationTracker;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyActActivity extends LoadMoreListViewActivity implements NearbyActsView, LocationTracker.LocationCallback {

    private List<Act> acts = new ArrayList<>();
    private NearbyActsPresenter listPresenter;
    private NearbyActAdapter actAdapter;

    /**
     * This gates loadPage: no page load starts until a location arrives or locating reports an
     * error.
     */
    private boolean locationReady;
    /**
     * Set to false when locating reports error code 2. It changes the reload view's text and makes
     * reload open the location settings.
     */
    private boolean locationEnabled = true;
    /**
     * The id of the user's own act, taken from each first page. Empty or null means the menu
     * offers publishing.
     */
    private String myActId;
    /**
     * The first onResume skips the location check because onCreate has just handled it.
     */
    private boolean firstResume = true;

    class NearbyActChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads whenever the act-changed broadcast arrives, for example after
            // ActDetailActivity deletes an act.
            if (listPresenter != null) {
                listPresenter.load();
            }
        }
    }

    private NearbyActChangeReceiver actReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nearby_activity);

        RealTimeLocations locations = LocationTracker.getInstance(this).getLastLocation();
        // listPresenter is used here, so createPresenter must already have run during
        // super.onCreate. The condition carries the cached coordinates with a count of 20.
        if (locations != null && !locations.isNeedLocate()) {
            locationReady = true;

            NearbyCondition condition = new NearbyCondition();
            condition.lat = locations.lat;
            condition.lng = locations.lng;
            condition.count = 20;

            listPresenter.setCondition(condition);
        } else {
            // Without a usable location, nothing loads until the tracker calls back.
            LocationTracker.getInstance(this).setCallback(this);
            LocationTracker.getInstance(this).startLocating();
        }

        registerActReceiver();
    }

    private void registerActReceiver() {
        actReceiver = new NearbyActChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talribex.swingers.action_act_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.actReceiver, filter);
    }

    private void unregisterActReceiver() {
        if (this.actReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actReceiver);
        }
    }

    @Override
    protected ViewPresenter createPresenter() {
        listPresenter = new NearbyActsPresenter();
        return listPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;
        } else {
            // onPause clears the tracker callback, so it is registered again here. A missing or
            // stale location starts locating again. Otherwise the list is refreshed only if it has
            // never loaded.
            LocationTracker.getInstance(this).setCallback(this);
            RealTimeLocations loc = LocationTracker.getInstance(this).getLastLocation();
            if (loc == null || loc.isNeedLocate()) {
                LocationTracker.getInstance(this).setCallback(this);
                LocationTracker.getInstance(this).startLocating();
            } else {
                if (!listPresenter.isLoaded()) {
                    listPresenter.refresh();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the callback so that location results are not delivered while the activity is
        // paused.
        LocationTracker.getInstance(this).setCallback(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationTracker.getInstance(this).stopLocating();

        // Unregisters the act-changed receiver registered in onCreate.
        unregisterActReceiver();
    }

    @Override
    public void requestRefresh() {
        listPresenter.refresh();
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored until the first page has loaded.
        if (listPresenter.isLoaded()) {
            super.onLoadMore();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is kept until results load, because myActId only comes with a first page.
        if (listPresenter != null && listPresenter.isLoaded()) {
            MenuDetail actDetail;
            if (TextUtils.isEmpty(myActId)) {
                actDetail = new MenuDetail(R.string.publish_, new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Navigator.openActPublish(getSelf(), null);
                        return true;
                    }
                });
            } else {
                actDetail = new MenuDetail(R.string.my_public, new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (myActId == null) {
                            Navigator.openActPublish(getSelf(), null);
                        } else {
                            Act act = new Act();
                            act.act_id = myActId;
                            Navigator.openActDetail(getSelf(), act);
                        }
                        return true;
                    }
                });
            }
            return MenuUtil.setupConfirmMenu(this, menu, actDetail);
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.invalidateOptionsMenu();
    }

    @Override
    public void onActsLoaded(NearbyActsResponse nearbyUserResponse, int page) {
        if (listPresenter.isFirstPage(page)) {
            // Only a first page carries the user's own act id and the last act id. The menu is
            // rebuilt to match.
            this.myActId = nearbyUserResponse.getMy_act_id();
            String lastId = nearbyUserResponse.getLast_act_id();
            // A null last id is stored as an empty string.
            if (lastId == null) {
                lastId = "";
            }
            SwingersApplication.getInstance().setLastActId(lastId);

            this.invalidateOptionsMenu();
        }

        if (listPresenter.isFirstPage(page)) {
            // A first page replaces the list and later pages append to it.
            acts.clear();
        }
                acts.addAll(nearbyUserResponse.getActs());

                // The adapter is created on the first load and reused after that. Each load passes
                // it the current myActId through setKeyword.
                if (actAdapter == null) {
            actAdapter = new NearbyActAdapter(this, acts);
            actAdapter.setKeyword(myActId);
            setAdapter(actAdapter);
        } else {
            actAdapter.setKeyword(myActId);
            actAdapter.notifyDataSetChanged();
                }
    }

    @Override
    public void onLocationUpdated(RealTimeLocations realTimeLocations) {
        // A location fix marks location as usable. It replaces the query condition with the new
        // coordinates and a count of 20, then asks the presenter to load for that point.
        locationReady = true;
        locationEnabled = true;
        if (listPresenter != null){
            NearbyCondition condition = new NearbyCondition();
            condition.lat = realTimeLocations.lat;
            condition.lng = realTimeLocations.lng;
            condition.count = 20;
            listPresenter.setCondition(condition);
            listPresenter.loadNearbyUsers(realTimeLocations.lat, realTimeLocations.lng);
        }
    }

    @Override
    public void onLocationUpdated() {
        // Both this callback and the failure callback just try loadPage, which still does nothing
        // unless locationReady is set.
        loadPage();
    }

    @Override
    public void onLocationUpdateFailed() {
        loadPage();
    }

    @Override
    public void onLocationError(int result) {
        locationReady = true;
        // Result 2 marks location as off, and any other code keeps it on. Either way locationReady
        // becomes true, so the first page can load and show its reload view.
        if (result == 2) {
            locationEnabled = false;
        } else {
            locationEnabled = true;
        }
        if (listPresenter != null && !listPresenter.isLoaded()) {
            loadPage();
        }
    }

    @Override
    public void loadPage() {
        // Pages load only after locationReady is set. Earlier calls are ignored.
        if (locationReady) {
            super.loadPage();
        }
    }

    @Override
    protected void bindReloadView(View reload) {
        super.bindReloadView(reload);
        TextView reloadText = (TextView) findView(reload, R.id.reload_text);
        if (reloadText != null) {
            // The reload prompt names the missing location service when location is off.
            if (locationEnabled) {
                reloadText.setText(R.string.reload_text);
            } else {
                reloadText.setText(R.string.no_location_service);
            }
        }
    }

    @Override
    protected void reload() {
        // With location off, reload sends the user to the location settings. Otherwise it
        // relocates when there is no usable fix, and only reloads directly when there is one.
        if (!locationEnabled) {
            showToast(R.string.please_enable_location);
            Navigator.openLocationSettings(getSelf());
        } else {
            RealTimeLocations loc = LocationTracker.getInstance(this).getLastLocation();
            if (loc == null || loc.isNeedLocate()) {
                showLoadingView();
                LocationTracker.getInstance(this).setCallback(this);
                LocationTracker.getInstance(this).startLocating();
            } else {
                super.reload();
            }
        }
    }

    @Override
    public String getEmptyText() {
        return ResourceUtils.getString(R.string.no_act);
    }
}
