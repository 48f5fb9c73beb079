/*
 * Keeps the logged-in user and the official account in a lazily created singleton, and drives
 * login and logout across preferences, the file cache, chat, push and analytics. handleLogin
 * stores the id, token and configs before it caches the user and marks the session active.
 * handleLogout clears the same data and nulls the in-memory user. The official user is filled in
 * asynchronously: getOfficialUser asks ChatManager to fetch it with this object as callback, and
 * onUserFetched copies the result back. The format methods build list subtitles from active time
 * and distance to the device location.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.LatLng;
import com.talribex.swingers.model.entity.MeConfig;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.ShareImageActivity;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.cache.FileCache;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SessionManager implements ChatManager.UserCallback {
    /**
     * The holder class is loaded on the first getInstance call, and the JVM's class initialization
     * makes that single creation thread-safe.
     */
    private static class SingletonHolder {
        private static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private User currentUser;
    private User officialUser;

    /**
     * Set true by handleLogin and false by handleLogout.
     */
    private boolean active;

    private SessionManager() {
    }

    public User getCurrentUser() {
        // Reads the user cached under the "user" file key only when a current user id is stored.
        if (currentUser == null &&
                !InputValidator.isEmpty(AppPrefs.getPrefs().getCurrentUserId())) {
            currentUser = (User) FileCache.readFromFile(SwingersApplication.getInstance(), "user");
        }
        // Falls back to an empty User, so this method never returns null. That placeholder stays
        // in the field, so later calls do not look at the cache again until setCurrentUser or
        // handleLogout replaces it.
        if (currentUser == null) {
            currentUser = new User();
        }

        return currentUser;
    }

    public User getOfficialUser(boolean isFetchIfAbsent) {
        if (officialUser == null) {
            officialUser = new User();
            // A placeholder with a fixed uid and display name is used until the fetch fills in
            // nickname and avatar.
            officialUser.uid = "1";
            officialUser.nickname = "唤唤官方";
        }
        // A null avatar is taken to mean "not fetched yet". Each call with isFetchIfAbsent true
        // sends another fetch until onUserFetched sets the avatar.
        if (officialUser.avatar == null && isFetchIfAbsent) {
            ChatManager.getInstance().fetchUser(officialUser.uid, this);
        }
        return officialUser;
    }

    public void setOfficialUser(User user) {
        officialUser = user;
    }

    public String formatActiveTime(User user) {
        // active_time is in seconds; multiplying by 1000L keeps the millisecond value in long
        // arithmetic, since a current time in seconds times 1000 overflows int.
        return user.active_time == 0 ? "" :
                DateUtils.formatTimeAgo(new Date(user.active_time * 1000L));
    }

    public String formatDistance(User user) {
        LatLng myLatLng = null;
        RealTimeLocations location = SwingersApplication.getInstance().getLocation();
        if (location != null) myLatLng = location.latlng;

        if (myLatLng == null) return "";

        // A zero latitude or longitude is treated as "no location", so these users show no
        // distance.
        if (user.lat == 0 || user.lng == 0) return "";

        // Meters are divided by 1000, so 2500 m becomes 2.5 before it is formatted with the 2
        // argument and given a "km" suffix.
        return String.format("%skm", NumberFormatter.formatDouble(
                GeoDistance.distanceMeters(myLatLng, new LatLng(user.lat, user.lng)) / 1000.0F, 2));
    }

    public String formatDistance(Act act) {
        LatLng myLatLng = null;
        RealTimeLocations location = SwingersApplication.getInstance().getLocation();
        if (location != null) myLatLng = location.latlng;

        if(myLatLng == null) return "";

        if (act.lat == 0 || act.lng == 0) return "";

        return String.format("%skm", NumberFormatter.formatDouble(
                GeoDistance.distanceMeters(myLatLng, new LatLng(act.lat, act.lng)) / 1000.0F, 2));
    }

    /**
     * Both parts give "time · distance", either one alone is returned as is, and neither gives "".
     */
    public String formatSubtitle(User user) {
        String time = formatActiveTime(user);
        String distance = formatDistance(user);
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(distance)) {
            return time + " · " + distance;
        } else if (TextUtils.isEmpty(time)) {
            return !TextUtils.isEmpty(distance) ? distance : "";
        }

        return time;
    }

    @Override
    public void onUserLoaded(User user) {
        // do nothing
    }

    @Override
    public void onUserFetched(User user) {
        // A failed fetch leaves the placeholder, so the next getOfficialUser(true) call tries
        // again.
        if (user == null) return;

        // Fields are copied into the existing object, so references handed out earlier see the
        // update.
        officialUser.nickname = user.nickname;
        officialUser.avatar = user.avatar;
        ChatManager.getInstance().cacheUser(officialUser);
        ChatManager.getInstance().insertUser(officialUser);
    }

    public void handleLogin(Context context, LoginResponse loginData) {
        AppPrefs appPrefs = AppPrefs.getPrefs();

        // The id and token go into preferences before the user is cached, and setCurrentUser
        // follows, so getCurrentUser and isLoggedIn see the new session.
        User user = loginData.getUser();
        appPrefs.setCurrentUserId(user.uid);
        appPrefs.setToken(loginData.getToken());
        MeConfigStore.getInstance().saveMeConfigs(loginData.getMeConfig());
        SwingersApplication.getInstance().setToken(loginData.getToken());
        FileCache.writeToFile(context, user, "user");
        setActive(true);
        setCurrentUser(user);
        updatePushSettings(context, user);

        // A user who already has chat credentials logs in to chat directly; otherwise chat
        // credentials are registered first.
        if (!TextUtils.isEmpty(user.easemob_account) &&
                !TextUtils.isEmpty(user.easemob_pwd)) {
            ChatManager.getInstance().loginUser(user);
        } else {
            try {
                EaseMobRegistResponse easeMobData = ChatManager.getInstance().registerEaseMob();
                user.easemob_account = easeMobData.getEasemobAccount();
                user.easemob_pwd = easeMobData.getEasemobPwd();
                // The user is written to the cache again so that the new chat credentials survive
                // a restart.
                FileCache.writeToFile(context, user, "user");
                ChatManager.getInstance().loginUser(user);
            } catch (Exception e) {
                // A registration or chat login failure is only logged; the app login still
                // completes without chat.
                Log.e("SessionManager", "Chat registration or login failed", e);
            }
        }

        AnalyticsHelper.startPage(user.uid);

        // The share component is enabled only while the home screen is not visible.
        boolean enabled = !ActivityStack.getInstance().isHomeVisible();
        DensityUtil.setComponentEnabled(context, context.getPackageName(),
                ShareImageActivity.class.getName(), enabled);
    }

    public interface LogoutCallback {
        void onSuccess();

        void onFailure();
    }

    public void handleLogout(Context context, final LogoutCallback callback) {
        AppPrefs appPrefs = AppPrefs.getPrefs();

        appPrefs.setCurrentUserId((String) null);
        appPrefs.setToken(null);
        MeConfigStore.getInstance().saveMeConfigs((MeConfig[]) null);
        setActive(false);
        // Nulling the field makes the next getCurrentUser call rebuild it from the cleared
        // preferences instead of returning the logged-out user.
        currentUser = null;
        SwingersApplication.getInstance().setToken((String) null);
        // Push is stopped here; updatePushSettings resumes it on the next login.
        JPushInterface.stopPush(context);

        // The caller's callback may be null; chat logout's error code and message are reduced to
        // onFailure.
        ChatManager.getInstance().logout(new ChatManager.LogoutCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) callback.onFailure();
            }
        });

        AnalyticsHelper.flush();
    }

    public void setCurrentUser(User user) {
        // A null argument is ignored, so this cannot be used to clear the session; handleLogout
        // does that.
        if (user != null) {
            currentUser = user;
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLoggedIn() {
        // Goes through getCurrentUser, so a cached user counts as logged in even before any login
        // in this process.
        return !InputValidator.isEmpty(getCurrentUser().uid);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void updatePushSettings(Context context, User user) {
        // Resumes push first, since handleLogout stops it.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }

        AppPrefs appPrefs = AppPrefs.getPrefs();
        String jPushAlias = appPrefs.getJpushAlias();
        Set<String> jPushTags = appPrefs.getJpushTags();

        Set<String> tags = buildPushTags(context, user);
        String alias = user.uid;

        // The alias and tags are sent to the push service only when they differ from the values
        // stored in preferences, which avoids repeated calls when nothing changed.
        if (!alias.equals(jPushAlias)) {
            JPushInterface.setAlias(context, 0, alias);
        }
        if (!tags.equals(jPushTags)) {
            JPushInterface.setTags(context, 0, tags);
        }
    }

    /**
     * For example, vip_lv 3 and type 2 give the device push tag, "vip3" and "sex2". A type other
     * than 1, 2 or 4 adds no sex tag.
     */
    public Set<String> buildPushTags(Context context, User user) {
        Set<String> tags = new HashSet<String>();

        tags.add(DensityUtil.getPushTag(context));
        tags.add("vip" + user.vip_lv);
        if (user.type == 1) {
            tags.add("sex1");
        } else if (user.type == 2) {
            tags.add("sex2");
        } else if (user.type == 4) {
            tags.add("sex4");
        }

        return tags;
    }
}
