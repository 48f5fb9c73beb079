package com.talribex.swingers.acts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.LocationTracker;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the acts tests share: other users through the app's endpoints, the device's place, the screens' lists. */
final class Acts {
    final String uid;
    final String token;

    private Acts(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /** Another user, registered from their own phone with a nickname. */
    static Acts register(String nickname) throws Exception {
        String email = AppHost.newEmail(nickname), pwd = ShNative.encrypt("secret12");
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication()) + "-" + nickname;
        LoginResponse login = ApiClient.getService()
                .registerAccount(UrlUtils.encodeUtf8(device + email + pwd), device, email, pwd).toBlocking().first();
        Acts other = new Acts(login.getUser().uid, login.getToken());
        Map<String, Object> info = new HashMap<>();
        info.put("nickname", nickname);
        other.as(() -> ApiClient.getService().saveUserInfo(info).toBlocking().first());
        return other;
    }

    /** The app's own user, for calls made as its phone would. */
    static Acts me() {
        return new Acts(SessionManager.getInstance().getCurrentUser().uid, SwingersApplication.getInstance().getToken());
    }

    /** Test code only: the server makes this user verified (publishing needs VIP or verification). */
    Acts verified() {
        AppHost.grantOnServer(uid, 0, 1);
        return this;
    }

    /** This user publishes an act at lat/lng for an hour (options: name, value ...), as the app's presenter sends it. */
    Acts publish(String title, double lat, double lng, Object... options) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("title", title);
        p.put("lat", lat);
        p.put("lng", lng);
        p.put("valid_seconds", 3600);
        for (int k = 0; k < options.length; k += 2) p.put((String) options[k], options[k + 1]);
        HttpResponse r = as(() -> ApiClient.getService().saveActivity(UrlUtils.encodeUtf8(String.valueOf(lat) + lng), p)
                .toBlocking().first());
        if (!r.isOk()) throw new AssertionError("publish: " + r.getCode() + " " + r.getMsg());
        return this;
    }

    /** Runs app API calls with this user's token. */
    <T> T as(Callable<T> call) throws Exception {
        SwingersApplication app = SwingersApplication.getInstance();
        String own = app.getToken();
        app.setToken(token);
        try {
            return call.call();
        } finally {
            app.setToken(own);
        }
    }

    /** Signs the app's user up with a nickname and puts the device at lat/lng with location granted. */
    static String signUpAt(String nickname, double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = AppHost.signUp(AppHost.newEmail(nickname), "secret12").getUser().uid;
        Map<String, Object> info = new HashMap<>();
        info.put("nickname", nickname);
        ApiClient.getService().saveUserInfo(info).toBlocking().first();
        reloadSession();
        // LocationTracker keeps the first Application it saw; a new test has a new one.
        java.lang.reflect.Field tracker = LocationTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        moveTo(lat, lng);
        return uid;
    }

    /** The device's GPS fix is now at lat/lng. */
    static void moveTo(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager shadow = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Reloads the session from the server, as HomeActivity's login with the token does. */
    static void reloadSession() {
        Application app = RuntimeEnvironment.getApplication();
        String device = ScreenUtil.getDeviceId(app);
        SessionManager.getInstance().handleLogin(app,
                ApiClient.getService().userLoginWithToken(UrlUtils.encodeUtf8(device), device).toBlocking().first());
    }

    /** Home → Discover → the acts banner: the intent it starts. */
    static Intent openFromDiscover() throws Exception {
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        ListView[] list = new ListView[1];
        int[] at = new int[1];
        if (!await(() -> {
            for (View v : all(home.getWindow().getDecorView())) {
                ListAdapter a = v instanceof ListView ? ((ListView) v).getAdapter() : null;
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    if (a.getItem(i) instanceof Banner && ((Banner) a.getItem(i)).type == 4) {
                        list[0] = (ListView) v;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        })) throw new AssertionError("Discover shows no acts banner");
        AppHost.awaitStartedActivities(300);
        list[0].performItemClick(list[0].getChildAt(0), at[0], list[0].getAdapter().getItemId(at[0]));
        Intent next = AppHost.awaitStartedActivity(5000);
        if (next == null) throw new AssertionError("the acts banner opened nothing");
        return next;
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The titles of the acts a list shows, in order. */
    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Act) out.add(((Act) a.getItem(i)).title);
        }
        return out;
    }

    /** Taps the row of the act with this title, as a person would (the list laid out on a tall screen). */
    static void tapRow(ListView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (View v : all(list.getChildAt(i))) {
                if (v instanceof android.widget.TextView && ("活动：" + title).equals(((android.widget.TextView) v).getText().toString())) {
                    list.getChildAt(i).performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no row shows " + title);
    }

    /** Puts a small JPEG on the server as the Qiniu stand-in does; returns its key. */
    static String upload(String key) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, bytes);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppHost.serverUrl() + "upload?key=" + key).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.getOutputStream().write(bytes.toByteArray());
        if (c.getResponseCode() != 200) throw new AssertionError("upload " + c.getResponseCode());
        c.getInputStream().close();
        return key;
    }

    /** A new process's ButterKnife: its debounced @OnClick is enabled again (the flag is static). */
    static void resetClicks() throws Exception {
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    /** Taps a toolbar menu item as a person would. */
    static void tapMenu(Activity screen, int id) {
        ShadowLooper.idleMainLooper();
        for (View v : all(screen.getWindow().getDecorView())) {
            if (v instanceof android.support.v7.widget.Toolbar && ((android.support.v7.widget.Toolbar) v).getMenu().findItem(id) != null) {
                ((android.support.v7.widget.Toolbar) v).getMenu().performIdentifierAction(id, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    /** Taps the view that shows the text in the newest showing dialog. */
    static void tapInDialog(String text) throws Exception {
        View[] found = new View[1];
        if (!await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return false;
            for (View v : all(d.getWindow().getDecorView())) {
                if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) found[0] = v;
            }
            return found[0] != null;
        })) throw new AssertionError("no dialog shows " + text);
        found[0].performClick();
        ShadowLooper.idleMainLooper();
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
}
