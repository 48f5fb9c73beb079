package com.talribex.swingers.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.util.LocationTracker;
import com.talribex.swingers.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        java.lang.reflect.Field tracker = LocationTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
    }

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

    /** Runs the main looper, letting io threads work, until the condition holds (10 s at most). */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return true;
            Thread.sleep(30);
        }
        return condition.call();
    }

    static User onServer() throws Exception {
        return ApiClient.getService().fetchUserInfo().execute().body().getUser();
    }

    @Test
    public void locationWithPermission() throws Exception {
        AppHost.signUp(AppHost.newEmail("loc"), "secret12");
        placeDevice(31.25, 121.5);
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        assertTrue(await(() -> onServer().lat == 31.25 && onServer().lng == 121.5));
        assertEquals(31.25, SwingersApplication.getInstance().getLocation().lat, 1e-9);
    }

    @Test
    public void locationWithoutPermission() throws Exception {
        AppHost.signUp(AppHost.newEmail("noloc"), "secret12");
        ApiClient.getService().updateLocation(com.talribex.swingers.util.UrlUtils.encodeUtf8("10.020.0"), 10.0, 20.0).toBlocking().first();
        assertEquals(10.0, onServer().lat, 1e-9);
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        assertTrue(await(() -> onServer().lat == 0 && onServer().lng == 0));
        System.out.println("PERM " + shadowOf(home).getLastRequestedPermission().requestCode + " " + java.util.Arrays.toString(shadowOf(home).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void homeTabs() throws Exception {
        AppHost.signUp(AppHost.newEmail("home"), "secret12");
        AppHost.follow(AppHost.launcherIntent());
        Intent next = AppHost.awaitStartedActivity(10000);
        HomeActivity home = (HomeActivity) AppHost.follow(next);
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.main_viewPager);
        System.out.println("PAGE " + pager.getCurrentItem() + " " + home.getSupportFragmentManager().getFragments());
        home.findViewById(R.id.main_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("PAGE " + pager.getCurrentItem());
        home.findViewById(R.id.main_tab_conversation).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("PAGE " + pager.getCurrentItem());
        home.findViewById(R.id.main_tab_discover).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("PAGE " + pager.getCurrentItem());
        home.onBackPressed();
        System.out.println("BACK finishing=" + home.isFinishing() + " moved=" + shadowOf(home).isTaskMovedToBack());
    }

    /** Signs up with a nickname (a complete profile) and reloads the session as the app does. */
    static String me(String nickname) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = AppHost.signUp(AppHost.newEmail(nickname), "secret12").getUser().uid;
        java.util.Map<String, Object> info = new java.util.HashMap<>();
        info.put("nickname", nickname);
        ApiClient.getService().saveUserInfo(info).toBlocking().first();
        String device = com.talribex.swingers.util.ScreenUtil.getDeviceId(app);
        SessionManager.getInstance().handleLogin(app, ApiClient.getService()
                .userLoginWithToken(com.talribex.swingers.util.UrlUtils.encodeUtf8(device), device).toBlocking().first());
        return uid;
    }

    static ListView bannerList(Activity home) throws Exception {
        final ListView[] found = new ListView[1];
        assertTrue("no banners", await(() -> {
            for (android.view.View v : all(home.getWindow().getDecorView())) {
                if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0
                        && ((ListView) v).getAdapter().getItem(0) instanceof Banner) found[0] = (ListView) v;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    static Intent tapBanner(ListView list, int type, int timelineType) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Banner b = (Banner) a.getItem(i);
            if (b.type == type && (type != 3 || b.timeline_type == timelineType)) {
                list.performItemClick(list.getChildAt(i), i, a.getItemId(i));
                return AppHost.awaitStartedActivity(2000);
            }
        }
        throw new AssertionError("no banner " + type);
    }

    static java.util.List<android.view.View> all(android.view.View root) {
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) out.addAll(all(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void banners() throws Exception {
        me("ban" + System.nanoTime() % 10000);
        placeDevice(30, 100);
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        ListView list = bannerList(home);
        AppHost.awaitStartedActivities(300);
        System.out.println("TEXTS " + AppHost.texts(home));
        for (int[] t : new int[][]{{0, 0}, {1, 0}, {2, 0}, {3, 1}, {3, 2}, {3, 4}, {4, 0}}) {
            Intent next = tapBanner(list, t[0], t[1]);
            System.out.println("BANNER " + t[0] + "/" + t[1] + " -> " + next + " " + (next == null ? "" : next.getExtras()));
            if (next != null) {
                try {
                    Activity a = AppHost.follow(next);
                    System.out.println("  SHOWS " + AppHost.texts(a));
                } catch (Throwable e) {
                    System.out.println("  FAILS " + e);
                    e.printStackTrace(System.out);
                }
            }
        }
        home.findViewById(R.id.roam).performClick();
        Intent roam = AppHost.awaitStartedActivity(2000);
        System.out.println("ROAM " + roam);
        try { System.out.println("  SHOWS " + AppHost.texts(AppHost.follow(roam))); } catch (Throwable e) { e.printStackTrace(System.out); }
    }

    @Test
    public void meTab() throws Exception {
        me("me" + System.nanoTime() % 10000);
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        AppHost.awaitStartedActivities(300);
        home.findViewById(R.id.main_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("TEXTS " + AppHost.texts(home));
        for (int id : new int[]{R.id.user_header_layout, R.id.partner, R.id.verify_photo, R.id.my_timeline, R.id.my_focus_people, R.id.vip, R.id.verify, R.id.award, R.id.setting, R.id.lock}) {
            home.findViewById(id).performClick();
            Intent next = AppHost.awaitStartedActivity(1000);
            System.out.println("ROW " + home.getResources().getResourceEntryName(id) + " -> " + next);
            if (next != null) {
                try {
                    Activity a = AppHost.follow(next);
                    System.out.println("  SHOWS " + AppHost.texts(a));
                } catch (Throwable e) {
                    System.out.println("  FAILS " + e);
                    e.printStackTrace(System.out);
                }
            }
        }
    }
}
