/*
 * Hosts the main three-tab screen: a pager holds the discover, conversation and me fragments, and
 * the radio tab group picks the page. It also fans events out to those fragments: local
 * broadcasts, login results, chat connection changes and incoming chat messages arrive here and
 * become postEvent calls or are forwarded to a visible chat fragment. Location flows from the
 * permission check through loadLocation and LocationTracker callbacks into
 * MainPresenter.uploadLocation. The conversation tab's badge is the sum of two counts kept here,
 * each updated by its own listener callback.
 */
package com.talribex.swingers.ui.activity;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.presenter.MainPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.mvp.view.MainView;
import com.talribex.swingers.view.MarkerView;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.ui.activity.chat.ChatHelper;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.activity.chat.ConversationFragment;
import com.talribex.swingers.ui.adapter.SimpleFragmentPagerAdapter;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.callback.BooleanListener;
import com.talribex.swingers.ui.callback.LoadStateListener;
import com.talribex.swingers.ui.callback.ResultCodeListener;
import com.talribex.swingers.ui.fragment.DiscoverFragment;
import com.talribex.swingers.ui.fragment.MeFragment;
import com.talribex.swingers.ui.widget.IconTabItem;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.LocationTracker;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseHomeActivity implements RadioGroup.OnCheckedChangeListener, MarkerView, MainView,
        ChatManager.ConnectionStateListener, ChatManager.MessageCommandListener, ResultCodeListener, BooleanListener,
        LoadStateListener, LocationTracker.LocationCallback, PermissionUtils.PermissionCallbacks, EMMessageListener {

    @Bind(R.id.main_viewPager)
    SwipeViewPager mViewPager;
    @Bind(R.id.main_tab_group)
    RadioGroup mTabGroup;
    @Bind(R.id.main_tab_conversation)
    IconTabItem mTabConversation;
    @Bind(R.id.main_tab_mine)
    IconTabItem mTabMine;

    private SimpleFragmentPagerAdapter pagerAdapter;
    private BaseFragment discoverFragment;
    private BaseFragment conversationFragment;
    private BaseFragment meFragment;
    private MainPresenter mainPresenter;
    private int conversationUnreadCount; // 聊天消息数
    private int conversationTipCount;    // 打招呼数
    /**
     * Set when memory is trimmed with the UI hidden; onStart then reloads location once and clears
     * it.
     */
    private boolean needsLocationReload;
    /**
     * Set by the hide-chat broadcast and consumed in onResume, which closes the chat fragment and
     * selects the conversation tab; opening a chat from an intent clears it.
     */
    private boolean pendingConversationTab;
    /**
     * Decides in loadLocation between real coordinates and (0, 0); becomes true once
     * onPermissionsGranted reports fine location.
     */
    private boolean locationGranted;

    /**
     * Id of the tab whose page is showing. onCheckedChanged ignores a check of this same id, which
     * is why the initial check of discover in initFragments does not move the pager.
     */
    private int currentTabId = R.id.main_tab_discover;
    private boolean tabHasHeader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHideableHeaderView(getHeaderContainer());
        // mTabGroup is used right after super.onCreate, so the bound views must exist by then; the
        // listener is attached before initFragments so the initial check already goes through
        // onCheckedChanged.
        mTabGroup.setOnCheckedChangeListener(this);
        initFragments();
        ChatManager.getInstance().setupListeners(this);
        locationGranted = PermissionUtils.checkPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // The answer arrives later in onPermissionsGranted or onPermissionsDenied under request
        // code 11.
        if (!locationGranted) {
            requestLocationPermission();
        }
        // Only on a fresh start: after recreation from saved state the launching intent's chat
        // route is not replayed.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        // Runs even without permission, in which case (0, 0) is uploaded.
        loadLocation();
        if (!AppLockManager.getInstance().isLockEnabled()) {
            DensityUtil.setStatusBarColor(this);
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Returning false for READ_PHONE_STATE suppresses any rationale for that permission; every
        // other permission gets the platform's answer.
        if ("android.permission.READ_PHONE_STATE".equals(permission))
            return false;
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    protected ViewPresenter createPresenter() {
        // mainPresenter is assigned only here, and onStart, loadLocation and handleStateChange
        // call it without a null check, so this must have run before them.
        mainPresenter = new MainPresenter();
        return mainPresenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mainPresenter.onStart();
        if (needsLocationReload) {
            // Cleared before reloading so one trim causes exactly one reload.
            needsLocationReload = false;
            loadLocation();
        }
    }

    /**
     * Uses LocationTracker's cached fix when there is one that does not need a new locate;
     * otherwise starts locating, with the result arriving in onLocationUpdated. Without permission
     * it uploads (0, 0).
     */
    private void loadLocation() {
        if (locationGranted) {
            RealTimeLocations location = LocationTracker.getInstance(this).getLastLocation();
            if (location == null || location.isNeedLocate()) {
                LocationTracker.getInstance(this).setCallback(this);
                LocationTracker.getInstance(this).startLocating();
            } else {
                mainPresenter.uploadLocation(location.lat, location.lng);
            }
        } else {
            mainPresenter.uploadLocation(0, 0);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels at or above TRIM_MEMORY_UI_HIDDEN mean the UI has left the screen, so the
        // location is refreshed on the next onStart.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            needsLocationReload = true;
        }
    }

    @Override
    protected ViewGroup createContentFrame(LayoutInflater lp, Bundle savedInstanceState) {
        return (ViewGroup) lp.inflate(R.layout.activity_home_tab, null);
    }

    @Override
    protected View createView(LayoutInflater pComponent, ViewGroup pContainer, Bundle pSavedInstanceState) {
        return null;
    }

    /** Each tab's fragment has its own bar; Home itself shows none. */
    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainPresenter.refreshLoginIfStale();
        if (pendingConversationTab) {
            pendingConversationTab = false;
            // The chat fragment is closed before switching so the conversation list is what shows.
            ChatHelper.closeChatFragment(this, false);
            mTabGroup.check(R.id.main_tab_conversation);
        }
    }

    /**
     * Looks up existing instances through Navigator.findFragment first and creates only those not
     * found. The list order fixes the pager positions 0 discover, 1 conversation, 2 me, which
     * onCheckedChanged relies on.
     */
    private void initFragments() {
        discoverFragment = Navigator.findFragment(this, DiscoverFragment.class);
        conversationFragment = Navigator.findFragment(this, ConversationFragment.class);
        meFragment = Navigator.findFragment(this, MeFragment.class);

        if (discoverFragment == null) {
            discoverFragment = DiscoverFragment.newInstance();
        }
        if (conversationFragment == null) {
            conversationFragment = ConversationFragment.newInstance();
        }
        if (meFragment == null) {
            meFragment = MeFragment.newInstance();
        }
        ArrayList<Fragment> dataList = new ArrayList<>();
        dataList.add(discoverFragment);
        dataList.add(conversationFragment);
        dataList.add(meFragment);

        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), dataList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCanScroll(false);
        mViewPager.setOffscreenPageLimit(4);
        mTabGroup.check(R.id.main_tab_discover);
        currentTabId = R.id.main_tab_discover;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tab first, then route: one intent can both pick a tab through key_tab and open a chat
        // with a user.
        selectTabFromIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        BaseUser user = (BaseUser) Navigator.getSerializableExtra(intent, "user");
        String route = Navigator.getStringExtra(intent, "route");
        // A chat opens only when both a user extra and the route "chat" are present, and it
        // cancels any pending switch to the conversation tab.
        if (user != null && "chat".equals(route)) {
            pendingConversationTab = false;
            ChatHelper.openChat(this, user, false, true);
        }
    }

    private void selectTabFromIntent(Intent intent) {
        // key_tab carries a radio-button id, not a pager index; -1 leaves the tab alone.
        int tabId = Navigator.getIntExtra(intent, "key_tab", -1);
        if (tabId != -1 && mTabGroup != null) {
            // Checking fires onCheckedChanged while currentTabId still holds the old tab, so the
            // pager moves before currentTabId is written here.
            mTabGroup.check(tabId);
            currentTabId = tabId;
        }
    }

    @Override
    protected void animateHeader(View header, boolean show) {
        if (show) {
            super.animateHeader(header, show);
        } else {
            View headerContainer = getHeaderContainer();
            if (header == headerContainer) {
                super.animateHeader(header, show);
            } else {
                int headerHeight = headerContainer.getHeight();
                ViewCompat.animate(header).translationY((float) -headerHeight).setDuration(300L).setInterpolator(new DecelerateInterpolator()).start();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i != currentTabId) {
            boolean matched = ((RadioButton) radioGroup.findViewById(i)).isChecked();
            int pos = 0;
            if (matched) {
                switch (i) {
                    case R.id.main_tab_discover:
                        pos = 0;
                        tabHasHeader = false;
                        setHeaderVisible(true);
                        break;
                    case R.id.main_tab_conversation:
                        pos = 1;
                        tabHasHeader = true;
                        setHeaderVisible(true);
                        break;
                    case R.id.main_tab_mine:
                        pos = 2;
                        tabHasHeader = true;
                        setHeaderVisible(true);
                        break;
                    default:
                        return;
                }
                currentTabId = i;
                mViewPager.setCurrentItem(pos, false);
            }
        }
    }

    @Override
    protected IntentFilter createIntentFilter() {
        // Every action handled in handleStateChange must be added here as the exact same string,
        // or its broadcast never arrives.
        IntentFilter filter = super.createIntentFilter();
        filter.addAction("com.talribex.swingers.action.user_info_updated");
        filter.addAction("com.talribex.swingers.action.reload_user_info");
        filter.addAction("com.talribex.swingers.action_read_chat_notify");
        filter.addAction("com.talribex.swingers.action_bind_partner");
        filter.addAction("com.talribex.swingers.action_unbind_partner");
        filter.addAction("com.talribex.swingers.action_hide_chat_ui");
        filter.addAction("com.talribex.swingers.action_user_active");
        filter.addAction("com.talribex.swingers.action_location_permission");
        filter.addAction("com.talribex.swingers.action_conversation_changed");
        filter.addAction("com.talribex.swingers.action_locate");
        filter.addAction("com.talribex.swingers.action_finish_task");
        return filter;
    }

    @Override
    protected void handleStateChange(Context context, Intent intent) {
        super.handleStateChange(context, intent);
        String action = intent.getAction();
        if ("com.talribex.swingers.action.user_info_updated".equals(action)
                || "com.talribex.swingers.action.reload_user_info".equals(action)) {
            mainPresenter.login();
        } else if ("com.talribex.swingers.action_read_chat_notify".equals(action)) {
            conversationFragment.postEvent(8, null);
        } else if ("com.talribex.swingers.action_bind_partner".equals(action)) {
            mainPresenter.login();
        } else if ("com.talribex.swingers.action_unbind_partner".equals(action)) {
            mainPresenter.login();
        } else if ("com.talribex.swingers.action_hide_chat_ui".equals(action)) {
            pendingConversationTab = true;
        } else if ("com.talribex.swingers.action_user_active".equals(action)) {
            conversationFragment.postEvent(12, null);
            meFragment.postEvent(12, null);
            // User-active sets the me-tab dot from isGrowUp and feeds the stored unread-greet
            // count into onStateChanged, which redraws the conversation badge.
            int unreadCount = MultiUserPrefs.getPrefs().getUnreadGreetCount();
            mTabMine.setHasTip(MultiUserPrefs.getPrefs().isGrowUp());
            onStateChanged(unreadCount);
        } else if ("com.talribex.swingers.action_location_permission".equals(action)) {
            requestLocationPermission();
        } else if ("com.talribex.swingers.action_conversation_changed".equals(action)) {
            conversationFragment.postEvent(13, null);
        } else if ("com.talribex.swingers.action_locate".equals(action)) {
            // With permission already granted this re-runs loadLocation, which may reuse the
            // cached fix instead of locating.
            if (locationGranted) {
                loadLocation();
            } else {
                requestLocationPermission();
            }
        } else if ("com.talribex.swingers.action_finish_task".equals(action)) {
            meFragment.postEvent(14, null);
        }
    }

    /**
     * Requested together under code 11, but only fine location matters to onPermissionsGranted.
     */
    private final String[] locationPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    private void requestLocationPermission() {
        // Request code 11 is what onPermissionsGranted and onPermissionsDenied match on; the
        // string resource supplies the rationale text.
        PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage_location),
                11, locationPermissions);
    }

    @Override
    public void showUpdate(UpdateResponse pResponse) {
        if (pResponse != null && pResponse.isOk()) {
            int versionCode = pResponse.getVersionCode();
            int curCode = DensityUtil.getVersionCode(this);
            // The dialog needs the server code to exceed both the installed code and the stored
            // getVersionCodeNot2Update value. For example, with server 42 and installed 40 it
            // shows if the stored value is 41, but not if it is 42.
            if (versionCode > curCode && versionCode > AppPrefs.getPrefs().getVersionCodeNot2Update()) {
                DialogUtils.showUpdateAvailableDialog(this, pResponse);
            }
        }
    }

    @Override
    public void showLogin(LoginResponse response) {
        // Every tab fragment gets event 1 first. The alert with the server message then shows only
        // while this activity is not finishing and has window focus, and an empty message shows
        // nothing.
        discoverFragment.postEvent(1, null);
        conversationFragment.postEvent(1, null);
        meFragment.postEvent(1, null);

        if (!isFinishing() && hasWindowFocus()) {
            String msg = response.getMsg();
            if (!TextUtils.isEmpty(msg)) {
                DialogUtils.showAlertDialog(this, null, msg, null, false);
            }
        }
    }

    @Override
    public void onConnected() {
        // Connection changes go only to the conversation list, with the error code passed along on
        // disconnect.
        if (conversationFragment != null) {
            conversationFragment.postEvent(6, null);
        }
    }

    @Override
    public void onDisconnected(int pError) {
        if (conversationFragment != null) {
            conversationFragment.postEvent(7, pError);
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // New messages reach the conversation list as event 4 in every case, and also go to the
        // chat fragment when it exists, is not hidden and implements EMMessageListener.
        if (conversationFragment != null) {
            conversationFragment.postEvent(4, messages);
        }
        Fragment fragment = ChatHelper.findChatFragment(this);
        if (fragment != null && !fragment.isHidden()) {
            if (fragment instanceof EMMessageListener) {
                ((EMMessageListener) fragment).onMessageReceived(messages);
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // Command messages skip the conversation list and go only to a visible chat fragment that
        // listens.
        Fragment fragment = ChatHelper.findChatFragment(this);
        if (fragment != null && !fragment.isHidden()) {
            if (fragment instanceof EMMessageListener) {
                ((EMMessageListener) fragment).onCmdMessageReceived(messages);
            }
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        // Like command messages, read, delivered and changed notices go only to a visible
        // listening chat fragment; when it is missing or hidden they are dropped.
        Fragment fragment = ChatHelper.findChatFragment(this);
        if (fragment != null && !fragment.isHidden()) {
            if (fragment instanceof EMMessageListener) {
                ((EMMessageListener) fragment).onMessageRead(messages);
            }
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        Fragment fragment = ChatHelper.findChatFragment(this);
        if (fragment != null && !fragment.isHidden()) {
            if (fragment instanceof EMMessageListener) {
                ((EMMessageListener) fragment).onMessageDelivered(messages);
            }
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object object) {
        Fragment fragment = ChatHelper.findChatFragment(this);
        if (fragment != null && !fragment.isHidden()) {
            if (fragment instanceof EMMessageListener) {
                ((EMMessageListener) fragment).onMessageChanged(message, object);
            }
        }
    }

    @Override
    public void onResult(int count) {
        if (conversationUnreadCount != count) {
            conversationUnreadCount = count;
            int sum = conversationUnreadCount + conversationTipCount;
            if (sum > 0) {
                mTabConversation.setTipText(sum > 99 ? "99+" : String.valueOf(sum));
            } else {
                mTabConversation.setTipText("");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils gets this activity as the callbacks that receive the granted and denied
        // lists.
        PermissionUtils.handlePermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int pResultCode, List<String> pPerms) {
        // Only code 11 is handled, and only a granted fine location turns tracking on: the flag is
        // set, locating starts with this activity as callback, and the tracker is told permissions
        // are granted.
        if (pResultCode == 11) {
            if (pPerms != null && pPerms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationGranted = true;
                LocationTracker.getInstance(this).setCallback(this);
                LocationTracker.getInstance(this).startLocating();
                LocationTracker.getInstance(this).setPermissionsGranted(true);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int pResultCode, List<String> pPerms) {
        if (pResultCode == 11) {
            // For a denied code-11 request, PermissionUtils checks for never-ask-again denials,
            // using the same rationale text and the confirm and cancel labels.
            PermissionUtils.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.pstr_external_storage_location),
                    R.string.confirm, R.string.cancel, null, pPerms);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open chat fragment; only when there is none to close does the base
        // send the task to the background.
        if (!ChatHelper.forceCloseChatFragment(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onToggle(boolean hidden) {
        if (conversationFragment != null) {
            conversationFragment.setInteractive(!hidden);
        }
        if (hidden) {
            mTabGroup.check(R.id.main_tab_conversation);
        }
    }

    @Override
    public void onLocationUpdated(RealTimeLocations pLoc) {
        // Tracker results are uploaded as they arrive; the null check covers a callback that comes
        // while no presenter is set.
        if (mainPresenter != null) {
            mainPresenter.uploadLocation(pLoc.lat, pLoc.lng);
        }
    }

    @Override
    public void onLocationError(int pCode) {

    }

    @Override
    public void onStateChanged(int pState) {
        if (conversationTipCount != pState) {
            conversationTipCount = pState;
            int sum = conversationUnreadCount + conversationTipCount;
            if (sum > 0) {
                mTabConversation.setTipText(sum > 99 ? "99+" : String.valueOf(sum));
            } else {
                mTabConversation.setTipText("");
            }
        }
    }

    @Override
    public void reset() {
        // Clears only the me-tab dot; the conversation badge counts stay as they are.
        mTabMine.setHasTip(false);
    }

    @Override
    public void onRemoveConversation(final String conversationId) {
        super.onRemoveConversation(conversationId);
        // The lookup and forwarding run on the UI thread whatever thread delivered the removal,
        // and only a chat fragment implementing MessageCommandHandler receives the id.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = ChatHelper.findChatFragment(HomeActivity.this);
                if (fragment instanceof ChatManager.MessageCommandHandler) {
                    ((ChatManager.MessageCommandHandler) fragment).onRemoveConversation(conversationId);
                }
            }
        });
    }
}
