package com.talribex.swingers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import stubserver.StubServer;

/**
 * The host's part, shared by the tests and the start: the stand-in server on 127.0.0.1 (unless
 * swingers.server names one), Fresco's SoLoader in test mode before the Application is created, and
 * what a person would do with the app: launch a screen, follow the screen it opens, read its texts,
 * take a picture of it. No app code lives here.
 */
public final class AppHost {

    private static StubServer server;
    /** The release that the run names (swingers.release, which the server reads when it starts). */
    private static final String RELEASE = System.getProperty("swingers.release");

    private AppHost() {
    }

    /** The base URL of the stand-in server, started in-process on a free port the first time. */
    public static synchronized String serverUrl() {
        String url = System.getProperty("swingers.server");
        if (url == null) {
            server = StubServer.start(0);
            url = server.url();
            System.setProperty("swingers.server", url);
        }
        return url;
    }

    /**
     * A new in-process stand-in server takes over, one that announces this release ("code" or
     * "code:name", as swingers.release gives it); the test signs up after it. The next test's
     * startApp goes back to a server with the run's release.
     */
    public static synchronized void serverWithRelease(String release) {
        if (server != null) server.stop();
        if (release == null) System.clearProperty("swingers.release");
        else System.setProperty("swingers.release", release);
        server = StubServer.start(0);
        System.setProperty("swingers.server", server.url());
        ApiClient.reset();
    }

    /** Creates the app as the manifest names it (tests use @LazyApplication(LazyLoad.ON)). */
    public static Application startApp() {
        if (server != null && !java.util.Objects.equals(RELEASE, System.getProperty("swingers.release"))) serverWithRelease(RELEASE);
        serverUrl();
        SoLoader.setInTestMode();
        // The app registers its Rx error handler in every onCreate; one JVM creates it per test.
        rx.plugins.RxJavaPlugins.getInstance().reset();
        // LocationTracker keeps the Application it first saw; each test has a new one.
        try {
            java.lang.reflect.Field tracker = com.talribex.swingers.util.LocationTracker.class.getDeclaredField("instance");
            tracker.setAccessible(true);
            tracker.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        freshClicks();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Turns ButterKnife's click debouncing back on. Its flag is process-wide: a tap turns it off and a
     * posted task turns it on again, so a test's next tap could be ignored; a new process starts with it on.
     */
    public static void freshClicks() {
        try {
            java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One tap, apart in time from the last one (ButterKnife ignores a second tap within a frame). */
    public static void tap(View view) {
        freshClicks();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, letting io threads work, until the condition holds (20 s at most). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return condition.call();
    }

    /**
     * Registers a new account on the server and keeps its session, as RegisterActivity's presenter
     * does (same signing), for tests whose job starts logged in. Returns the server's answer.
     */
    public static LoginResponse signUp(String email, String password) {
        Application app = RuntimeEnvironment.getApplication();
        String deviceId = ScreenUtil.getDeviceId(app);
        String pwd = ShNative.encrypt(password);
        LoginResponse response = ApiClient.getService()
                .registerAccount(UrlUtils.encodeUtf8(deviceId + email + pwd), deviceId, email, pwd)
                .toBlocking().first();
        SessionManager.getInstance().handleLogin(app, response);
        return response;
    }

    /**
     * Test-only: gives a user of the in-process stand-in server a VIP and a verification level,
     * which the server itself never grants (billing stays unpaid, verification stays in review).
     */
    public static void grantOnServer(String uid, int vipLevel, int verifyLevel) {
        try {
            Object api = field(server, "api");
            Object user = ((java.util.Map<?, ?>) field(api, "users")).get(uid);
            setField(user, "vip_lv", vipLevel);
            setField(user, "verify_lv", verifyLevel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void setField(Object owner, String name, int value) throws ReflectiveOperationException {
        Class<?> c = owner.getClass();
        while (c != null) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.setInt(owner, value);
                return;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Signs up (see signUp) with a nickname (unless null) and other profile fields (type, m_born ...) set
     * on the server, then reloads the session as the app does on start. Returns the uid.
     */
    public static String signUpWithProfile(String email, String nickname, Object... fields) {
        String uid = signUp(email, "secret12").getUser().uid;
        Map<String, Object> info = new java.util.HashMap<>();
        if (nickname != null) info.put("nickname", nickname);
        for (int k = 0; k < fields.length; k += 2) info.put((String) fields[k], fields[k + 1]);
        if (!info.isEmpty()) ApiClient.getService().saveUserInfo(info).toBlocking().first();
        reloadSession();
        return uid;
    }

    /** Signs up with a nickname (and profile fields), and puts the device at lat/lng with location granted. */
    public static String signUpAt(String nickname, double lat, double lng, Object... fields) {
        String uid = signUpWithProfile(newEmail(nickname), nickname, fields);
        placeDevice(lat, lng);
        return uid;
    }

    /** Location permissions granted, and the device's GPS fix at lat/lng. */
    public static void placeDevice(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Reloads the session from the server, as HomeActivity's login with the token does; returns its user. */
    public static User reloadSession() {
        Application app = RuntimeEnvironment.getApplication();
        String device = ScreenUtil.getDeviceId(app);
        SessionManager.getInstance().handleLogin(app,
                ApiClient.getService().userLoginWithToken(UrlUtils.encodeUtf8(device), device).toBlocking().first());
        return SessionManager.getInstance().getCurrentUser();
    }

    /** The session's user as the server now holds them. */
    public static User userOnServer() throws Exception {
        return ApiClient.getService().fetchUserInfo().execute().body().getUser();
    }

    /** A fresh e-mail address for each account a test makes. */
    public static String newEmail(String name) {
        return name + System.nanoTime() + "@test.example";
    }

    /** The launcher activity's intent, as the manifest declares it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Runs the main looper (and lets background threads work) until the app starts another
     * activity; returns every activity intent started by then, in the order they were started.
     */
    public static List<Intent> awaitStartedActivities(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Intent> started = new ArrayList<>();
        while (started.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Robolectric hands them back newest first.
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            if (started.isEmpty()) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return started;
    }

    /** The first activity the app starts from now on, or null when none starts in time. */
    public static Intent awaitStartedActivity(long timeoutMillis) {
        List<Intent> started = awaitStartedActivities(timeoutMillis);
        return started.isEmpty() ? null : started.get(0);
    }

    /** Launches the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the app starts next (5 s at most), launched as the system would. */
    public static Activity followNext() {
        Intent next = awaitStartedActivity(5000);
        if (next == null) throw new AssertionError("nothing opened");
        return follow(next);
    }

    /** Taps a dialog's confirm button (two-button alerts and the picker dialogs). */
    public static void tapConfirmButton(android.app.Dialog dialog) {
        View confirm = dialog.findViewById(R.id.dialog_alert_right);
        if (confirm == null) confirm = dialog.findViewById(R.id.dlg_md_confirm_tv);
        confirm.performClick();
    }

    /** Taps a view (see tap) and follows the screen it opens. */
    public static Activity open(Activity from, int viewId) {
        return follow(startedByTap(from, viewId));
    }

    /** Taps a view (see tap); returns the intent of the screen it opens (5 s at most). */
    public static Intent startedByTap(Activity from, int viewId) {
        tap(from.findViewById(viewId));
        Intent next = awaitStartedActivity(5000);
        if (next == null) throw new AssertionError("nothing opened");
        return next;
    }

    /**
     * Taps an item of a screen's toolbar menu as a person would (the item's own click listener, else
     * the screen's), once a toolbar holds it; returns whether the item was handled.
     */
    public static boolean tapMenuItem(Activity screen, int itemId) throws Exception {
        final Toolbar[] bar = new Toolbar[1];
        if (!await(() -> (bar[0] = toolbarWith(screen.getWindow().getDecorView(), itemId)) != null)) {
            throw new AssertionError("no menu item " + itemId);
        }
        boolean handled = bar[0].getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private static Toolbar toolbarWith(View root, int itemId) {
        for (View v : allViews(root)) {
            if (v instanceof Toolbar && ((Toolbar) v).getMenu().findItem(itemId) != null) return (Toolbar) v;
        }
        return null;
    }

    /** The view and every view under it, parents first. */
    public static List<View> allViews(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(allViews(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, File out) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out.getAbsoluteFile();
    }
}
