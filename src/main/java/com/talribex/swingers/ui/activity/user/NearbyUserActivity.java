/*
 * Lists nearby users, but only starts loading once a location outcome is known. onCreate restores
 * the saved filter condition. If the tracker's last location is usable, it fills that condition
 * with lat, lng and count 20 for the presenter. Otherwise it starts LocationTracker with this
 * activity as callback. Location results and location errors set hasLocation, which unblocks
 * loadPage. Location errors also set locationEnabled, which picks the reload text and what reload
 * does. Filter choices from NearbyUserConditionDialog are merged into the one shared condition
 * object, flagged through conditionChanged, and written to the file cache on the next pause.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.presenter.NearbyPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.adapter.UserAndPartnerAdapter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.ui.dialog.NearbyUserConditionDialog;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;
import com.talribex.swingers.util.LocationTracker;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.cache.FileCache;
import com.talribex.swingers.view.NearbyUserView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyUserActivity extends LoadMoreListViewActivity implements NearbyUserView, NearbyUserConditionDialog.ConfirmListener, LocationTracker.LocationCallback {

    private NearbyPresenter nearbyUserPresenter;

    private UserAndPartnerAdapter adapter;
    private List<User> users = new ArrayList<>();
    /**
     * Lets the first onResume be skipped, since onCreate has just handled the location.
     */
    private boolean firstResume = true;
    /**
     * One instance, mutated in place by every location and filter path and handed to the presenter
     * each time. It is read from and written to the "nearby_condition" cache entry.
     */
    private NearbyCondition condition;

    /**
     * Set true on a location update or on any location error and never reset, so after an error
     * loadPage still goes ahead without a fix.
     */
    private boolean hasLocation;
    /**
     * Becomes false only on location error status 2. It switches the reload text and what
     * reload does.
     */
    private boolean locationEnabled = true;

    /**
     * Set by onConfirm and cleared in onPause, so the condition is saved at most once per pause.
     */
    private boolean conditionChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nearby_user);

        // Must run before the location branch below, which writes lat and lng into condition.
        loadSavedCondition();

        RealTimeLocations location = LocationTracker.getInstance(this).getLastLocation();
        // A null location, or one that isNeedLocate flags, triggers locating. The callback is
        // registered before starting so the result reaches this activity.
        if (location == null || location.isNeedLocate()) {
            LocationTracker.getInstance(this).setCallback(this);
            LocationTracker.getInstance(this).startLocating();
        } else {
            // 有位置
            hasLocation = true;
            condition.lat = location.lat;
            condition.lng = location.lng;
            condition.count = 20;
            // Only the condition is set here. Setting hasLocation above is what lets loadPage
            // proceed.
            nearbyUserPresenter.setCondition(condition);
        }

    }

    @Override
    protected ViewPresenter createPresenter() {
        nearbyUserPresenter = new NearbyPresenter();
        return nearbyUserPresenter;
    }

    private void loadSavedCondition() {
        condition = (NearbyCondition) FileCache.readFromFile(getSelf(), "nearby_condition");
        // A missing or unreadable cache entry falls back to a default NearbyCondition.
        if (condition == null) {
            condition = new NearbyCondition();
        }
    }

    private void saveCondition() {
        // A condition with distance 0 or less is not written, so the next launch keeps whatever
        // was cached before, or the defaults.
        if (condition != null && condition.distance > 0) {
            FileCache.writeToFile(getSelf(), condition, "nearby_condition");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            // 发生了 onPause -> onResume 时
            RealTimeLocations location = LocationTracker.getInstance(this).getLastLocation();
            if (location == null || location.isNeedLocate()) {
                LocationTracker.getInstance(this).setCallback(this);
                LocationTracker.getInstance(this).startLocating();
            } else {
                // After a pause, a fresh location triggers a direct request only if nothing has
                // loaded yet. An already loaded list is left as it is.
                if (!nearbyUserPresenter.isLoaded()) {
                    condition.lat = location.lat;
                    condition.lng = location.lng;
                    condition.count = 20;
                    nearbyUserPresenter.setCondition(condition);
                    nearbyUserPresenter.request();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates that arrive while paused are not delivered here. onResume registers
        // again only when a new fix is needed, and locating itself stops only in onDestroy.
        LocationTracker.getInstance(this).setCallback(null);
        if(conditionChanged) {
            conditionChanged = false;
            saveCondition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationTracker.getInstance(this).stopLocating();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_near_user, menu);
        return true;
    }

    @Override
    public boolean onOptionItemSelected(int id) {
        switch (id) {
            case R.id.menu_filter:
                // The dialog gets the current condition, and its choice returns through onConfirm.
                NearbyUserConditionDialog dialog = NearbyUserConditionDialog.newInstance(condition);
                dialog.setListener(this);
                dialog.showDialog(getSelf());
                return true;
            case R.id.menu_clear:
                nearbyUserPresenter.loadStatus();
                return true;
        }
        // Ids not handled above return false.
        return false;
    }

    @Override
    public void onNearbyUsersLoaded(NearbyUserResponse resp, int cursor) {
        // A first-page cursor replaces the list. Later cursors append.
        if (nearbyUserPresenter.isFirstPage(cursor)) {
            users.clear();
        }

        users.addAll(resp.getUsers());

        if (adapter == null) {
            adapter = new UserAndPartnerAdapter(this, users);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The footer is updated only when the list view is a NormalLoadMoreListView.
        if (getListView() instanceof NormalLoadMoreListView) {
            ((NormalLoadMoreListView) getListView()).updateFooterAtEnd();
        }
    }

    @Override
    public void requestRefresh() {
        // Refresh issues a request only while the presenter reports nothing loaded. Once loaded,
        // this path does nothing.
        if (!nearbyUserPresenter.isLoaded()) {
            nearbyUserPresenter.request();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored until a first load has succeeded.
        if (nearbyUserPresenter.isLoaded()) {
            super.onLoadMore();
        }
    }

    @Override
    public void onClearSuccess(HttpResponse resp) {
        showToast("清除成功");
        finish();
    }

    @Override
    public void onClearFailed(HttpResponse resp) {
        showToast("清除失败");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Bounds come from the adapter count rather than users, though both describe the same
        // list.
        int size = adapter.getCount();
        if (position < 0 || position >= size) {
            return;
        }
        User user = adapter.getItem(position);
        AnalyticsHelper.onEvent(getSelf(), "user_in", "附近的人");
        Navigator.openUserProfile(getSelf(), user);
    }

    @Override
    public void onLocationUpdated(RealTimeLocations location) {
        // A successful fix also re-enables location, undoing an earlier status-2 error.
        hasLocation = true;
        locationEnabled = true;
        // 定位成功
        if (nearbyUserPresenter != null) {
            condition.lat = location.lat;
            condition.lng = location.lng;
            condition.count = 20;
            nearbyUserPresenter.setCondition(condition);
            nearbyUserPresenter.updateLocation(location.lat, location.lng);
        }
    }

    @Override
    public void onLocationUpdated() {
        loadPage();
    }

    @Override
    public void onLocationUpdateFailed() {
        loadPage();
    }

    @Override
    public void onLocationError(int status) {
        // Any error still counts as having a location outcome, so loadPage can show the list or
        // the error state instead of waiting.
        hasLocation = true;
        // Status 2 disables location. Any other status leaves it enabled.
        if (status == 2) {
            // 定位失败
            locationEnabled = false;
        } else {
            locationEnabled = true;
        }
        // A page is loaded only when nothing has been loaded yet.
        if (nearbyUserPresenter != null && !nearbyUserPresenter.isLoaded()) {
            this.loadPage();
        }
    }

    @Override
    public void showError(String message) {
        // Errors are shown only before the first successful load. Afterwards the existing list
        // stays on screen.
        if (nearbyUserPresenter == null || !nearbyUserPresenter.isLoaded()) {
            super.showError(message);
        }
    }

    @Override
    public void loadPage() {
        // Until a location outcome arrives, loadPage does nothing.
        if (hasLocation) {
            super.loadPage();
        }
    }

    @Override
    protected void bindReloadView(View reloadView) {
        super.bindReloadView(reloadView);
        TextView textView = (TextView) findView(reloadView, R.id.reload_text);
        if (textView != null) {
            // The text is chosen from locationEnabled at the time the reload view is bound.
            if (locationEnabled) {
                textView.setText(R.string.reload_text);
            } else {
                textView.setText(R.string.no_location_service);
            }
        }
    }

    @Override
    protected void reload() {
        // With location disabled, reload sends the user to location settings. Otherwise it
        // relocates behind a loading view when needed, or falls back to the base reload.
        if (!locationEnabled) {
            showToast(R.string.please_enable_location);
            Navigator.openLocationSettings(getSelf());
        } else {
            RealTimeLocations location = LocationTracker.getInstance(this).getLastLocation();
            if (location == null || location.isNeedLocate()) {
                showLoadingView();
                LocationTracker.getInstance(this).setCallback(this);
                LocationTracker.getInstance(this).startLocating();
            } else {
                super.reload();
            }
        }
    }

    @Override
    public void onConfirm(NearbyCondition condition) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(condition.sex_type));
        AnalyticsHelper.onEvent(getSelf(), "near_option", map);
        // Only last_seconds and sex_type are taken from the dialog's condition. Fields such as
        // distance keep their stored values. A null cursor restarts paging.
        this.condition.last_seconds = condition.last_seconds;
        this.condition.sex_type = condition.sex_type;
        this.condition.cursor = null;
        RealTimeLocations location = LocationTracker.getInstance(this).getLastLocation();
        // When a new fix is needed, the refresh waits for the location callbacks instead of
        // running now.
        if (location == null || location.isNeedLocate()) {
            LocationTracker.getInstance(this).setCallback(this);
            LocationTracker.getInstance(this).startLocating();
        } else {
            this.condition.lat = location.lat;
            this.condition.lng = location.lng;
            this.condition.count = 20;
            nearbyUserPresenter.setCondition(this.condition);
            setRefreshing(true);
            // Calls the base requestRefresh directly, which skips this class's not-yet-loaded
            // guard so the new filter applies even to a loaded list.
            super.requestRefresh();
        }
        // Flagged in both branches, so onPause saves the new filter whether or not a request has
        // been made yet.
        conditionChanged = true;
    }
}
