package com.talribex.swingers.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.LocationTracker;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UpdateManager;
import com.talribex.swingers.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home tests share: the device, the user, and what a person taps on Home. */
final class Home {
    private Home() {
    }

    /** A fresh app: the process-wide singletons that outlive one test's Application start over. */
    static void start() throws Exception {
        AppHost.startApp();
        java.lang.reflect.Field tracker = LocationTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        UpdateManager.getInstance().setUpdateAvailable(false);
    }

    /** Signs up with a nickname (a complete profile) and reloads the session as Home's login does. */
    static String me(String nickname) throws Exception {
        String uid = AppHost.signUp(AppHost.newEmail(nickname), "secret12").getUser().uid;
        Map<String, Object> info = new HashMap<>();
        info.put("nickname", nickname);
        ApiClient.getService().saveUserInfo(info).toBlocking().first();
        reloadSession();
        return uid;
    }

    static void reloadSession() {
        Application app = RuntimeEnvironment.getApplication();
        String device = ScreenUtil.getDeviceId(app);
        SessionManager.getInstance().handleLogin(app, ApiClient.getService()
                .userLoginWithToken(UrlUtils.encodeUtf8(device), device).toBlocking().first());
    }

    /** The permissions Home asks for, granted, and the device's GPS at lat/lng. */
    static void placeDevice(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The user as the server now holds them. */
    static User onServer() throws Exception {
        return ApiClient.getService().fetchUserInfo().execute().body().getUser();
    }

    /** Runs the main looper, letting io threads work, until the condition holds (10 s at most). */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return true;
            Thread.sleep(30);
        }
        return condition.call();
    }

    /** Forgets the screens started so far (a screen's own permission requests among them). */
    static void drain() {
        ShadowLooper.idleMainLooper();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Taps a view and names the screen it opens (null when none opens). */
    static String tap(View view) {
        drain();
        view.performClick();
        return name(opened());
    }

    /** The app screen started next (within a second), passing over the system's permission screens. */
    static Intent opened() {
        for (Intent next : AppHost.awaitStartedActivities(1000)) {
            if (next.getComponent() != null && !next.getComponent().getClassName().startsWith("org.robolectric")) return next;
        }
        return null;
    }

    static String name(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The Discover tab's banner list, once the server's banners are in it. */
    static ListView banners(Activity home) throws Exception {
        final ListView[] found = new ListView[1];
        assertTrue("no banners", await(() -> {
            for (View v : all(home.getWindow().getDecorView())) {
                ListAdapter a = v instanceof ListView ? ((ListView) v).getAdapter() : null;
                if (a != null && a.getCount() > 0 && a.getItem(0) instanceof Banner) found[0] = (ListView) v;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Taps the banner of that type (and timeline type for type 3); returns the screen it opens. */
    static Intent tapBanner(ListView list, int type, int timelineType) {
        drain();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Banner b = (Banner) a.getItem(i);
            if (b.type == type && (type != 3 || b.timeline_type == timelineType)) {
                list.performItemClick(list.getChildAt(i), i, a.getItemId(i));
                return opened();
            }
        }
        throw new AssertionError("no banner of type " + type);
    }

    /** Picks the row of the popup menu that the last tap opened. */
    static void pickPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup menu", popup);
        for (View v : all(popup.getContentView())) {
            if (v instanceof ListView) {
                ListView list = (ListView) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        list.performItemClick(list.getChildAt(i), i, i);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
