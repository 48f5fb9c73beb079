package com.talribex.swingers.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What a person does in the settings and VIP tests (issues 12, 13). */
public final class Person {
    private Person() {
    }

    /** One tap, apart in time from the last one (ButterKnife ignores a second tap within a frame). */
    public static void tap(View view) {
        freshClicks();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** ButterKnife's debounce flag is process-wide; a new process starts with it on. */
    public static void freshClicks() {
        try {
            java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app work (main looper and io threads) until the condition holds, 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Signs up, gives the account a nickname (unless null) and reloads the session as the app does. */
    public static String signUp(String nickname) {
        String uid = AppHost.signUp(AppHost.newEmail("set"), "secret12").getUser().uid;
        if (nickname != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("nickname", nickname);
            ApiClient.getService().saveUserInfo(info).toBlocking().first();
            reloadSession();
        }
        return uid;
    }

    /** Reloads the session from the server, as HomeActivity's login with the token does. */
    public static void reloadSession() {
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().handleLogin(RuntimeEnvironment.getApplication(),
                ApiClient.getService().userLoginWithToken(UrlUtils.encodeUtf8(device), device).toBlocking().first());
    }

    /** Home → Me tab → the row; returns the screen that opens. */
    public static Activity meRow(int rowId) {
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        AppHost.awaitStartedActivities(1000);
        tap((RadioButton) home.findViewById(R.id.main_tab_mine));
        return open(home, rowId);
    }

    /** Taps a view and follows the screen it opens. */
    public static Activity open(Activity from, int viewId) {
        return AppHost.follow(opened(from, viewId));
    }

    public static Intent opened(Activity from, int viewId) {
        tap(from.findViewById(viewId));
        Intent next = AppHost.awaitStartedActivity(5000);
        assertNotNull("nothing opened", next);
        return next;
    }

    /** Taps the toolbar's menu item, as a person would. */
    public static void menu(Activity screen, int itemId) {
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
    }

    /** The first view of a type under root (a popup's list, a screen's recycler). */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
