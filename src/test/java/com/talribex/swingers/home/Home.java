package com.talribex.swingers.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.util.UpdateManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        UpdateManager.getInstance().setUpdateAvailable(false);
    }

    /** Signs up with a nickname (a complete profile) and reloads the session as Home's login does. */
    static String me(String nickname) throws Exception {
        return AppHost.signUpWithProfile(AppHost.newEmail(nickname), nickname);
    }

    /** The permissions Home asks for, granted, and the device's GPS at lat/lng. */
    static void placeDevice(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        AppHost.placeDevice(lat, lng);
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
        assertTrue("no banners", AppHost.await(() -> {
            for (View v : AppHost.allViews(home.getWindow().getDecorView())) {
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
        for (View v : AppHost.allViews(popup.getContentView())) {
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
}
