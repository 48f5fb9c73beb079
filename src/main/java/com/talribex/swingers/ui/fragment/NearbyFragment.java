/*
 * Shows nearby users in a paged list with banner and act headers, driven by a one-shot AMap
 * location fix. onActivityCreated restores the saved filter, loads banners and, after 500 ms,
 * requests a fix; onLocationChanged copies it into the application-wide RealTimeLocations and
 * passes it to the presenter, and onLocationUpdated stamps the update time and loads or requests
 * users with the filter. Refresh, filter confirmation and event 10 reuse a location updated within
 * 180 s, otherwise they ask for a new fix. Results arrive through the HomeView callbacks
 * showUsers, showBanners and showActs; filter changes are written to the file cache in onPause.
 */
package com.talribex.swingers.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.presenter.NearbyUsersPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.HomeView;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.model.entity.LatLng;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.BannerResponse;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.ui.adapter.UserAndPartnerAdapter;
import com.talribex.swingers.ui.adapter.UserNearbyAdapter;
import com.talribex.swingers.ui.activity.chat.VoiceMatchActivity;
import com.talribex.swingers.ui.activity.user.SearchMainActivity;
import com.talribex.swingers.ui.activity.user.UserInfoEditActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.base.LoadMoreListFragment;
import com.talribex.swingers.ui.dialog.NearbyConditionDialog;
import com.talribex.swingers.ui.viewholder.ButterKnifeViewHolder;
import com.talribex.swingers.ui.viewholder.EmptyOptionViewHolder;
import com.talribex.swingers.ui.viewholder.NearbyActViewHolder;
import com.talribex.swingers.ui.viewholder.ReloadViewHolder;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.NetworkUtils;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.cache.FileCache;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近的人
 */
@Deprecated
public class NearbyFragment extends LoadMoreListFragment
        implements AMapLocationListener, HomeView, NearbyConditionDialog.ConfirmListener {
    @Bind(R.id.toolbar_title) TextView mTvTitle;
    @Bind(R.id.publish_act_tv) TextView mTvPublish;
    /**
     * These fields are null after unbind, which is why the show* overrides test mPublishActLayout
     * before touching it.
     */
    @Bind(R.id.publish_act_layout) View mPublishActLayout;

    /**
     * Created in createPresenter; its load state (isLoaded, isLoading) decides most branches in
     * the location callbacks and postEvent.
     */
    private NearbyUsersPresenter presenter;
    /**
     * Null until startLocating first runs; then created once, reused for every fix, and released
     * in onDestroy.
     */
    private AMapLocationClient locationClient;

    /**
     * Filled by loadCondition in onActivityCreated and changed in place after that.
     * buildRequestCondition hands this same instance to the presenter, so edits here reach the
     * next request.
     */
    private NearbyCondition nearbyCondition;
    /**
     * Set by onConfirm and cleared in onPause(), so the condition is written to the file cache at most
     * once per change.
     */
    private boolean conditionChanged;
    /**
     * Assigned only when the reload stub inflates, so the location-error branches in
     * onLocationChanged check it before setting icon, text or button.
     */
    private NearbyReloadViewHolder reloadHolder;
    private NearbyFooterViewHolder footerHolder;
    private View footerView;
    /**
     * Pixel height from empty_nearby_footer_height, applied by updateFooterHeight while the user
     * list is empty.
     */
    private int footerHeight;
    /**
     * Holds only act_id. showActs sets it from the response's my_act_id or clears it, and
     * onPublishActClick opens it for editing when it is non-null.
     */
    private Act myAct;

    // 当前显示的用户列表
    private List<User> users = new ArrayList<>();
    /**
     * Built in setupListView over the users list itself, so showUsers edits users and then only
     * needs notifyDataSetChanged.
     */
    private UserAndPartnerAdapter adapter;
    /**
     * Set in onActivityCreated. onVisible will not start locating again within 2000 ms of this time.
     */
    private long lastLoadTime;
    /**
     * Header containers whose children showBanners and showActs add, remove or rebind on each
     * response.
     */
    private LinearLayout bannerContainer;
    private LinearLayout actContainer;
    /**
     * Shared with the application. Freshness checks read updateTimeInMills, which onLocationUpdated
     * sets. onLocationChanged sets only locateTimeInMills.
     */
    private RealTimeLocations realTimeLocations = SwingersApplication.getInstance().getLocation();

    @Override
    protected ViewPresenter createPresenter() {
        // Kept in a typed field so the fragment can call NearbyUsersPresenter methods such as
        // setCondition, updateLocation and loadActs directly.
        presenter = new NearbyUsersPresenter();
        return presenter;
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_root, null);
    }

    @Override
    protected void onReloadViewStubReady(ViewStub reloadViewStub) {
        super.onReloadViewStubReady(reloadViewStub);
        // The layout must be set before the stub inflates, so that onReloadViewInflated finds
        // service_btn when it builds NearbyReloadViewHolder.
        reloadViewStub.setLayoutResource(R.layout.layout_reload_nearby);
    }

    @Override
    public void showContent() {
        super.showContent();

        // The publish layout shows with content or the empty state and is hidden while loading and
        // on the reload screen.
        if (mPublishActLayout != null) {
            UiUtils.setVisibleOrGone(mPublishActLayout, true);
        }
    }

    @Override
    public void showEmpty(String extraData) {
        super.showEmpty(extraData);

        if (mPublishActLayout != null) {
            UiUtils.setVisibleOrGone(mPublishActLayout, true);
        }
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();

        if (mPublishActLayout != null) {
            UiUtils.setVisibleOrGone(mPublishActLayout, false);
        }
    }

    @Override
    protected void onReloadViewInflated(View inflatedView) {
        super.onReloadViewInflated(inflatedView);
        // reloadHolder exists only from here on; the error branches skip their icon and text
        // changes while it is null.
        reloadHolder = new NearbyReloadViewHolder(inflatedView);

        if (mPublishActLayout != null) {
            UiUtils.setVisibleOrGone(mPublishActLayout, false);
        }
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);

        // header
        final Context context = listView.getContext();

        bannerContainer = new LinearLayout(context);
        bannerContainer.setOrientation(LinearLayout.VERTICAL);

        actContainer = new LinearLayout(context);
        actContainer.setOrientation(LinearLayout.VERTICAL);

        // Both headers are added ahead of setAdapter below, with banners placed above acts and
        // both above the user rows.
        listView.addHeaderView(bannerContainer);
        listView.addHeaderView(actContainer);

        // footer
        footerView = LayoutInflater.from(listView.getContext())
                .inflate(R.layout.footer_empty_nearby, listView, false);
        // The footer is always in the list; updateFooterHeight shrinks it rather than removing it.
        footerHolder = new NearbyFooterViewHolder(footerView);
        listView.addFooterView(footerView);
        footerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.empty_nearby_footer_height);

        // adapter
        adapter = new UserNearbyAdapter(context, users);
        setAdapter(adapter);
    }

    /**
     * Gives the empty-state footer room only when there are no users: with 0 users the footer is
     * footerHeight pixels tall, with 20 users it collapses to 1 pixel. setLayoutParams runs only
     * when the height actually changes.
     */
    private void updateFooterHeight() {
        ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
        if (users.size() == 0) {
            if (layoutParams.height != footerHeight) {
                layoutParams.height = footerHeight;
                footerView.setLayoutParams(layoutParams);
            }
        } else {
            if (layoutParams.height != 1) {
                layoutParams.height = 1;
                footerView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // loadCondition must run first, because showDistanceTitle reads nearbyCondition.distance
        // and every later request reuses this object.
        loadCondition();
        showDistanceTitle(nearbyCondition.distance);
        presenter.loadBanners();
        // Lets onVisible skip a second locate within 2 s of this start.
        lastLoadTime = System.currentTimeMillis();

        // After 500 ms, startLocating builds the client and stopLocating, which calls
        // startLocation, sends a single fix request whose result reaches onLocationChanged.
        mTvTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocating();
                stopLocating();
            }
        }, 500);
    }

    /**
     * A positive distance gives a title such as "附近5公里" for 5; 0 or less falls back to the plain
     * nearby string.
     */
    private void showDistanceTitle(int distance) {
        if (distance > 0) {
            TextViews.setText(mTvTitle, String.format("附近%s公里", distance));
        } else {
            TextViews.setTextRes(mTvTitle, R.string.nearby);
        }
    }

    /**
     * Reads what saveCondition wrote under "nearby_condition"; a null result falls back to a
     * default NearbyCondition, so nearbyCondition is non-null from here on.
     */
    private void loadCondition() {
        nearbyCondition = (NearbyCondition) FileCache.readFromFile(getActivity(), "nearby_condition");
        if (nearbyCondition == null) {
            nearbyCondition = new NearbyCondition();
        }
    }

    /**
     * Only a positive distance is written, so a condition with distance 0 leaves the earlier saved
     * file untouched.
     */
    private void saveCondition() {
        if (nearbyCondition != null && nearbyCondition.distance > 0) {
            FileCache.writeToFile(getActivity(), nearbyCondition, "nearby_condition");
        }
    }

    @OnClick(R.id.search)
    void onSearchClick() {
        if (isProfileFilled()) {
            openActivity(SearchMainActivity.class);
        } else {
            DialogUtils.showFillInfoDialog(getActivity(), ResourceUtils.getString(R.string.fill_info_first));
        }
    }

    @OnClick(R.id.filter)
    void onFilterClick() {
        if (isProfileFilled()) {
            // The dialog gets the live nearbyCondition and reports the user's choice to onConfirm,
            // since this fragment is its listener.
            NearbyConditionDialog dialog = NearbyConditionDialog.newInstance(nearbyCondition);
            dialog.setListener(this);
            dialog.showDialog((BaseActivity) getActivity());
        } else {
            DialogUtils.showFillInfoDialog(getActivity(), ResourceUtils.getString(R.string.fill_info_first));
        }
    }

    @OnClick(R.id.publish_act_iv)
    void onPublishActClick() {
        // A nickname is required. A new act also needs VIP or verified status. An existing act
        // (myAct, set by showActs) opens for editing.
        User me = SessionManager.getInstance().getCurrentUser();
        if (UserValidator.hasNickname(me)) {
            if (myAct == null) {
                if (me.isVip() || me.isVerify()) {
                    Navigator.openActPublish((Activity) getActivity(), null);
                } else {
                    DialogUtils.showUpdateDialog(getActivity(), ResourceUtils.getString(R.string.vip_verify_tip));
                }
            } else {
                Navigator.openActPublish(getActivity(), myAct);
            }
        } else {
            DialogUtils.showFillInfoDialog(getActivity(), ResourceUtils.getString(R.string.fill_info_first));
        }
    }

    @Override
    public void onConfirm(NearbyCondition newCondition) {
        // log
        HashMap<String, String> map = new HashMap<>();
        map.put("distance", String.valueOf(newCondition.distance));
        map.put("type", String.valueOf(newCondition.sex_type));
        AnalyticsHelper.onEvent(getActivity(), "near_option", map);

        // dialog回来后重新加载数据
        nearbyCondition.distance = newCondition.distance;
        nearbyCondition.sex_type = newCondition.sex_type;
        nearbyCondition.cursor = null;
        showDistanceTitle(nearbyCondition.distance);

        final long now = System.currentTimeMillis();
        // A fix is reused if it was updated within 180 000 ms. Updated 60 s ago, 60 000 < 180 000,
        // so the list reloads at once with the new filter. Updated 200 s ago, a new fix is
        // requested, and the filter is applied when onLocationUpdated next builds the request
        // condition.
        if (realTimeLocations != null && now - realTimeLocations.updateTimeInMills < 180 * 1000L) {
            presenter.setCondition(buildRequestCondition());
            setRefreshing(true);

            // Calls super.refresh rather than this class's refresh, so banners are not reloaded
            // here.
            super.refresh();
        } else {
            stopLocating();
        }

        // Set in both branches, so onPause() saves the new condition either way.
        conditionChanged = true;
    }

    @Override
    public void onVisible() {
        // updateTimeInMills <= 0 means no data request has run yet. The 2000 ms guard avoids
        // locating again right after onActivityCreated.
        if (realTimeLocations == null || realTimeLocations.updateTimeInMills <= 0) {
            if (hasLocationPermission() && presenter != null && (System.currentTimeMillis() - lastLoadTime > 1000 * 2)) {
                startLocating();
                stopLocating();
            }
        } else {
            super.onVisible();
        }
    }

    /**
     * Applies the same 180 s freshness rule as onConfirm, but banners reload on every call,
     * whichever branch ran.
     */
    @Override
    public void refresh() {
        final long now = System.currentTimeMillis();
        if (realTimeLocations != null && now - realTimeLocations.updateTimeInMills < 180 * 1000L) {
            presenter.setCondition(buildRequestCondition());
            super.refresh();
        } else {
            stopLocating();
        }

        presenter.loadBanners();
    }

    /**
     * On first use, only builds a high-accuracy client and registers this fragment as its
     * listener; it sends no request. Callers follow it with stopLocating, which calls
     * startLocation.
     */
    private void startLocating() {
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(activity);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // With a once-only option, each startLocation yields a single result, so every later
            // fix needs another stopLocating call.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(this);
        }
    }

    /**
     * Sends the request through startLocation. It does nothing until startLocating has created the
     * client, which matters in reload, where it runs alone.
     */
    private void stopLocating() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * Halts the client through stopLocation; used only from onDestroy.
     */
    private void pauseLocating() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            int errorCode = aMapLocation.getErrorCode();
            if (errorCode == 0) { //定位成功回调信息，设置相关消息
                // The coordinates go into the shared object, back to the application and then to
                // the presenter, and latlng is rebuilt from the same lat and lng.
                if (realTimeLocations == null) {
                    realTimeLocations = new RealTimeLocations();
                }
                realTimeLocations.province = aMapLocation.getProvince();
                realTimeLocations.city = aMapLocation.getCity();
                realTimeLocations.lat = aMapLocation.getLatitude();
                realTimeLocations.lng = aMapLocation.getLongitude();
                realTimeLocations.latlng = new LatLng(realTimeLocations.lat, realTimeLocations.lng);
                realTimeLocations.locateTimeInMills = System.currentTimeMillis();

                SwingersApplication.getInstance().setLocation(realTimeLocations);
                // The list request condition is not built here; onLocationUpdated builds it from
                // realTimeLocations.
                if (presenter != null) {
                    presenter.updateLocation(realTimeLocations.lat, realTimeLocations.lng);
                }
            } else if (errorCode == 12) { // 获取不到定位权限
                // An error replaces the screen only before the first load; a list already on
                // screen stays in place after a failed fix.
                if (!presenter.isLoaded()) {
                    showReload();
                    if (reloadHolder != null) {
                        reloadHolder.icon.setImageResource(R.drawable.ic_error_24dp);
                        UiUtils.setVisibleOrGone(reloadHolder.btnService, false);
                        TextViews.setTextRes(reloadHolder.tvText, R.string.no_location_permission);
                    }
                }
            } else { // 获取定位信息失败
                if (!presenter.isLoaded()) {
                    showReload();
                    if (reloadHolder != null) {
                        // Three outcomes follow. A known network with a provider enabled shows
                        // locate-failed. A known network with both providers off shows the
                        // settings button. An unknown network shows locate-failed without that
                        // button.
                        if (NetworkUtils.isNetworkKnown(getActivity())) {
                            if (isLocationServiceEnabled()) {
                                reloadHolder.icon.setImageResource(R.drawable.ic_wifi_off);
                                UiUtils.setVisibleOrGone(reloadHolder.btnService, false);
                                TextViews.setTextRes(reloadHolder.tvText, R.string.nearby_locate_failed);
                            } else {
                                reloadHolder.icon.setImageResource(R.drawable.ic_error_24dp);
                                UiUtils.setVisibleOrGone(reloadHolder.btnService, true);
                                TextViews.setTextRes(reloadHolder.tvText, R.string.no_location_service);
                            }
                        } else {
                            reloadHolder.icon.setImageResource(R.drawable.ic_wifi_off);
                            UiUtils.setVisibleOrGone(reloadHolder.btnService, false);
                            TextViews.setTextRes(reloadHolder.tvText, R.string.nearby_locate_failed);
                        }
                    }
                }
            }
        }
    }

    /**
     * True if either the network or the GPS provider is enabled; no other provider is checked.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkProvider || gpsProvider;
    }

    @Override
    protected void reload() {
        // Without permission the user is sent to app settings. With permission and no stored
        // location, stopLocating requests a fix; otherwise the base reload runs. Banners reload in
        // both permitted cases.
        if (hasLocationPermission()) {
            if (realTimeLocations == null) {
                showLoadingView();
                // 有权限，开始实时定位
                stopLocating();
            } else {
                super.reload();
            }

            presenter.loadBanners();
        } else {
            showToastResId(R.string.grant_location_permission);
            Navigator.openAppSettings(getActivity());
        }
    }

    /**
     * Keeps repeated pull-to-refresh from opening more dialogs; either button resets it.
     */
    private boolean tipShown = false;
    public void onRefresh() {
        // 显示下拉刷新时，检查用户个人资料是否填写完整
        if (isProfileFilled()) {
            refresh();
        } else {
            // 弹框提示填写个人资料
            if (!tipShown) {
                tipShown = true;
                DialogUtils.showTitledTwoButtonDialogCancelable(getActivity(),
                        ResourceUtils.getString(R.string.tip),
                        ResourceUtils.getString(R.string.fill_info_first),
                        ResourceUtils.getString(R.string.cancel),
                        ResourceUtils.getString(R.string.go_fill),
                        new ClickHandler() {
                            @Override
                            public void onViewClicked(int btnId) {
                                tipShown = false;
                                // Stops the refresh spinner, since no load was started.
                                setRefreshing(false);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                                startActivity(intent);
                                tipShown = false;
                                setRefreshing(false);
                            }
                        }, true);
            }
        }
    }

    /**
     * @return 用户是否有进行位置信息查询的位置权限
     */
    private boolean hasLocationPermission() {
        // Checks only ACCESS_FINE_LOCATION, against the application context.
        return PermissionUtils.hasPermission(SwingersApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * @return 用户是否已经完善个人信息
     */
    private boolean isProfileFilled() {
        User me = SessionManager.getInstance().getCurrentUser();
        // A nickname alone counts as a filled profile.
        return UserValidator.hasNickname(me);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cleared before the save, so the file is written once per onConfirm until the next
        // change.
        if (conditionChanged) {
            conditionChanged = false;
            saveCondition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The client is stopped before it is destroyed; both steps are skipped when no client was
        // ever created.
        pauseLocating();

        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void showUsers(NearbyUserResponse response, int loadId) {
        presenter.setLoading2(false);

        // response的users
        if (presenter.isFirstPage(loadId)) {
            users.clear();
        }
        users.addAll(response.getUsers());
        adapter.notifyDataSetChanged();

        // footer control
        if (getListView() instanceof NormalLoadMoreListView) {
            ((NormalLoadMoreListView) getListView()).resetFooterState();
        }
        // showEmptyState always hides the fill-info layout; updateFooterHeight then decides
        // whether the empty message gets room.
        footerHolder.showEmptyState();
        updateFooterHeight();
    }

    @Override
    public void showBanners(BannerResponse response) {
        presenter.setLoading2(false);

        final List<Banner> banners = response.getBanners();
        final int count = banners.size();

        SimpleDraweeView imageView;
        // Banner views are rebuilt only when the count changes; with the same count each existing
        // view is rebound in place.
        if (count != bannerContainer.getChildCount()) {
            bannerContainer.removeAllViews();

            for (int i = 0; i < count; i++) {
                imageView = (SimpleDraweeView) ResourceUtils.inflateWithParent(
                        R.layout.list_header_banner_image, bannerContainer, false);
                bannerContainer.addView(imageView);
                bindBanner(imageView, banners.get(i));
            }
        } else {
            for (int i = 0; i < count; i++) {
                imageView = (SimpleDraweeView) bannerContainer.getChildAt(i);
                bindBanner(imageView, banners.get(i));
            }
        }
    }

    @Override
    public void showActs(NearbyActsResponse response) {
        presenter.setLoading2(false);

        final String myActId = response.getMy_act_id();
        // An empty my_act_id clears myAct and shows the publish label; otherwise myAct keeps only
        // the id and the label switches to my activity.
        if (TextUtils.isEmpty(myActId)) {
            myAct = null;
            TextViews.setTextRes(mTvPublish, R.string.publish_activity);
        } else {
            if (myAct == null) {
                myAct = new Act();
            }
            myAct.act_id = myActId;
            TextViews.setTextRes(mTvPublish, R.string.my_activity);
        }

        final List<Act> acts = response.getActs();
        final int actCount = acts.size();
        final int viewCount = actContainer.getChildCount();

        // Child views are trimmed or inflated to match the act count. With 5 views and 3 acts the
        // last 2 views are removed; with 2 views and 4 acts, 2 more are inflated. Afterwards
        // childCount equals acts.size(), so acts.get(i) below stays in range.
        if (actCount == 0 && viewCount > 0) {
            actContainer.removeAllViews();
        } else if (actCount < viewCount) {
            actContainer.removeViews(actCount, viewCount - actCount);
        } else if (actCount > viewCount) {
            // inflate view
            int diff = actCount - viewCount;
            for (int i = 0; i < diff; i++) {
                View actItemView = ResourceUtils.inflateWithParent(R.layout.listitem_nearby_act, actContainer, false);
                actContainer.addView(actItemView);
            }
        }

        // bind
        int childCount = actContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View actItemView = actContainer.getChildAt(i);
            Act act = acts.get(i);

            NearbyActViewHolder actViewHolder;
            // The holder is cached in the view tag, so a reused row finds it instead of creating a
            // new one.
            if (!(actItemView.getTag() instanceof NearbyActViewHolder)) {
                actViewHolder = new NearbyActViewHolder(actItemView);
                actItemView.setTag(actViewHolder);
            } else {
                actViewHolder = (NearbyActViewHolder) actItemView.getTag();
            }
            actViewHolder.bindAct(act, myActId);
        }
    }

    @Override
    public void onLocationUpdated() {
        // The timestamp is set even when a load is already running and the method returns early,
        // so the 180 s checks see the new fix either way.
        realTimeLocations.updateTimeInMills = System.currentTimeMillis();
        if (presenter.isLoading()) {
            return;
        }

        presenter.setCondition(buildRequestCondition());
        // Before the first load presenter.request runs. After it, a visible fragment reloads,
        // while a hidden one only clears the loading flag.
        if (presenter.isLoaded()) {
            if (visible) {
                presenter.load();
            } else {
                presenter.setLoading2(false);
            }
        } else {
            presenter.request();
        }
    }

    @Override
    public void onLocationUpdateFailed() {
        if (presenter != null) {
            presenter.setLoading2(false);

            // Only before the first load does a failure bring up the reload screen with the
            // network-check message.
            if (!presenter.isLoaded()) {
                showReload();

                reloadHolder.icon.setImageResource(R.drawable.ic_wifi_off);
                TextViews.setTextRes(reloadHolder.tvText, R.string.please_check_your_network);
            }
        }
    }

    /**
     * Copies the latest lat/lng into nearbyCondition and sets the page size to 20, changing the
     * shared instance in place. Returns null when either source is missing.
     */
    private NearbyCondition buildRequestCondition() {
        if (nearbyCondition != null && realTimeLocations != null) {
            nearbyCondition.lat = realTimeLocations.lat;
            nearbyCondition.lng = realTimeLocations.lng;
            nearbyCondition.count = 20;

            return nearbyCondition;
        } else {
            return null;
        }
    }

    private void bindBanner(SimpleDraweeView imageView, Banner banner) {
        ImageLoader.displayImage(imageView, banner.image_url);
        // The banner is stored as the view tag so the click reads whichever banner was bound last,
        // because showBanners rebinds views in place.
        imageView.setTag(banner);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Banner) {
                    Banner banner = (Banner) tag;
                    switch (banner.type) {
                        case 0:// 外部链接
                            Navigator.openWebPage(getActivity(), banner.url);
                            break;
                        case 2:// 语音匹配
                            if (isProfileFilled()) {
                                openActivity(VoiceMatchActivity.class);
                            } else {
                                DialogUtils.showFillInfoDialog(getActivity(), ResourceUtils.getString(R.string.fill_info_first));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        final int count = adapter.getCount();
        // Only positions within the adapter's item count open a profile.
        if (position >= 0 && position < count) {
            AnalyticsHelper.onEvent(getActivity(), "user_in", "附近的人");

            User user = adapter.getItem(position);
            Navigator.openUserProfile(getActivity(), user);
        }
    }


    @Override
    public void postEvent(int type, Object extra) {
        super.postEvent(type, extra);

        // Event 9 restarts locating behind the loading view, and only before the first load.
        if (type == 9) {
            if (presenter != null && !presenter.isLoaded()) {
                showLoadingView();
                startLocating();
                stopLocating();
            }
        } else if (type == 10) {
            if (presenter != null && !presenter.isLoading()) {
                long now = System.currentTimeMillis();
                // Event 10 relocates when idle and the last update is more than 180 s old; a null
                // realTimeLocations skips it.
                if (realTimeLocations != null && now - realTimeLocations.updateTimeInMills > 180 * 1000L) {
                    startLocating();
                    stopLocating();
                }
            }
        } else if (type == 11) {
            // Event 11 reloads acts only after the list has loaded.
            if (presenter != null && presenter.isLoaded()) {
                presenter.loadActs();
            }
        }
    }

    class NearbyFooterViewHolder extends ButterKnifeViewHolder {
        @Bind(R.id.fill_info_layout) View fillInfoLayout;
        @Bind(R.id.empty_option_layout) View emptyNearbyLayout;
        EmptyOptionViewHolder emptyOptionHolder;

        NearbyFooterViewHolder(View itemView) {
            super(itemView);

            // The empty-option view is set up once here, with a change-condition option that opens
            // the same filter dialog as the toolbar and a fixed no-nearby-user message.
            emptyOptionHolder = new EmptyOptionViewHolder(emptyNearbyLayout);
            emptyOptionHolder.setOption(ResourceUtils.getString(R.string.change_condition),
                    new ClickHandler() {
                        @Override
                        public void onViewClicked(int btnId) {
                            onFilterClick();
                        }
                    });

            emptyOptionHolder.setMessage(ResourceUtils.getString(R.string.no_nearby_user_tip));
        }

        void showEmptyState() {
            UiUtils.setVisibleOrGone(fillInfoLayout, false);
            UiUtils.setVisibleOrGone(emptyNearbyLayout, true);
        }

        @OnClick(R.id.fill_info_btn)
        void onFillInfoClick() {
            openActivity(UserInfoEditActivity.class);
        }
    }

    /**
     * Adds a button that opens system location settings; onLocationChanged shows it only when both
     * location providers are off.
     */
    class NearbyReloadViewHolder extends ReloadViewHolder {
        @Bind(R.id.service_btn) Button btnService;

        NearbyReloadViewHolder(View itemView) {
            super(itemView);

            btnService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastResId(R.string.grant_location_service);
                    Navigator.openLocationSettings(getActivity());
                }
            });
        }
    }
}
