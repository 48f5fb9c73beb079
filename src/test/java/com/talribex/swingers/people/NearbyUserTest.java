/*
 * Robolectric tests of the people-nearby screen. Each test registers other users through Other a
 * little north of a random latitude, signs the test user up at that spot, and opens the screen
 * from the Discover banner of type 1. The tests then read the users' nicknames off the list in
 * order. The `lat` field set in setUp is shared by the registrations, the sign-up and the direct
 * server query, so every party stands in one area. The static helpers are package-visible so other
 * tests can open Discover screens and read lists the same way.
 */
package com.talribex.swingers.people;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.NearbyUserActivity;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home → Discover → people nearby, by distance, page by page, with the filter. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NearbyUserTest {
    /**
     * Latitude of this test's area; each user in a test is placed relative to it, at longitude
     * 100.
     */
    private double lat;

    @Before
    public void setUp() {
        AppHost.startApp();
        // Math.random() is in [0, 1), so lat falls in [20, 60); a fresh area each run keeps most
        // earlier runs' users away from the distances measured here.
        lat = 20 + Math.random() * 40;
    }

    /** Home, Discover's banner of the given type tapped, the screen it opens. */
    static Activity openFromDiscover(int type) throws Exception {
        // Follows the intent the banner started and returns the activity it creates.
        return AppHost.follow(discover(type));
    }

    /**
     * Launches home, taps the first Banner of the given type in whichever list holds it, and
     * returns the intent that the tap started; it asserts that an intent with a component came
     * out.
     */
    static Intent discover(int type) throws Exception {
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        // A one-element array lets the lambda below hand the found list out, since a lambda can
        // only capture effectively final locals.
        final ListView[] list = new ListView[1];
        // The assignment inside the condition stores the list the moment bannerList finds it; the
        // assertion message names the type that never appeared.
        assertTrue("no banner " + type, AppHost.await(() -> (list[0] = bannerList(home, type)) != null));
        AppHost.awaitStartedActivities(300);
        ListAdapter adapter = list[0].getAdapter();
        // Only the first matching banner is clicked; the break stops a second tap on another
        // banner of the same type.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Banner && ((Banner) adapter.getItem(i)).type == type) {
                list[0].performItemClick(list[0].getChildAt(0), i, adapter.getItemId(i));
                break;
            }
        }
        Intent next = AppHost.awaitStartedActivity(5000);
        assertNotNull("the banner opened nothing", next);
        assertNotNull("the banner opened " + next, next.getComponent());
        return next;
    }

    /**
     * Walks every view under the window's decor view and returns the first ListView whose adapter
     * holds a Banner of the type; null keeps the caller's await condition false.
     */
    private static ListView bannerList(Activity home, int type) {
        for (android.view.View v : AppHost.allViews(home.getWindow().getDecorView())) {
            if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
                ListAdapter a = ((ListView) v).getAdapter();
                for (int i = 0; i < a.getCount(); i++) {
                    if (a.getItem(i) instanceof Banner && ((Banner) a.getItem(i)).type == type) return (ListView) v;
                }
            }
        }
        return null;
    }

    /** The users a list shows, in order. */
    static List<String> names(ListView list) {
        // Only User items count, so banners or other rows in the same adapter are skipped; a null
        // adapter gives an empty list.
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof User) out.add(((User) a.getItem(i)).nickname);
        }
        return out;
    }

    /** Scrolls the list to its end, as a person's fling that settles there. */
    static void scrollToEnd(ListView list) {
        // Selects the last adapter position; the measure and a layout at 480 by 800 follow so the
        // list lays out its rows around that selection before the scroll event.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(0, 0);
        // The idle scroll state is then fired straight on the NormalLoadMoreListView, which is how
        // its load-more check gets a chance to run; any other list type fails the cast.
        list.layout(0, 0, 480, 800);
        ((NormalLoadMoreListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void nearbyUsersByDistance() throws Exception {
        // nanoTime modulo 100000 gives a five-digit-or-shorter suffix, e.g. "n12345", so
        // "n12345far" and "n12345near" differ from names other runs registered.
        String tag = "n" + System.nanoTime() % 100000;
        // About 0.2 degrees of latitude is roughly 22 km while 0.01 is about 1.1 km, so "near"
        // must be listed before "far".
        Other.register(tag + "far", "type", 2).at(lat + 0.2, 100);
        Other.register(tag + "near", "type", 4).at(lat + 0.01, 100);
        AppHost.signUpAt("me", lat, 100);
        NearbyUserActivity screen = (NearbyUserActivity) openFromDiscover(1);
        ListView list = screen.getListView();
        // Waits for the farther user, so by then the nearer one should already be in the list too.
        assertTrue(AppHost.await(() -> names(list).contains(tag + "far")));
        List<String> shown = names(list);
        assertTrue(shown.indexOf(tag + "near") < shown.indexOf(tag + "far"));
        // A row opens that user's profile.
        list.performItemClick(list.getChildAt(0), shown.indexOf(tag + "near"), 0);
        Intent profile = AppHost.awaitStartedActivity(2000);
        // The profile intent carries the tapped User under "user", and its nickname must be the
        // one clicked.
        assertEquals(tag + "near", ((User) profile.getSerializableExtra("user")).nickname);
    }

    @Test
    public void pagesByDistanceToTheEnd() throws Exception {
        String tag = "p" + System.nanoTime() % 100000;
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            // User i sits 0.001 * (i + 1) degrees north, so index 0 is nearest and the expected
            // list is already in distance order.
            Other.register(tag + "-" + i, "type", 1).at(lat + 0.001 * (i + 1), 100);
            expected.add(tag + "-" + i);
        }
        AppHost.signUpAt("me", lat, 100);
        NearbyUserActivity screen = (NearbyUserActivity) openFromDiscover(1);
        ListView list = screen.getListView();
        // The first page is expected to hold exactly 20 of the 23 users, so the last 3 need a
        // second page.
        assertTrue(AppHost.await(() -> names(list).size() == 20));
        assertEquals(expected.subList(0, 20), names(list));
        scrollToEnd(list);
        assertTrue(AppHost.await(() -> names(list).size() > 20));
        // Only the first 23 rows are compared, because users from other runs farther away may
        // follow on later pages.
        assertEquals(expected, names(list).subList(0, 23));
        // Scrolling on until the server has no more (401) ends the paging with no row twice.
        for (int size = 0, n = 0; size != names(list).size() && n < 10; n++) {
            size = names(list).size();
            scrollToEnd(list);
            AppHost.awaitStartedActivities(300);
        }
        // A HashSet drops duplicate nicknames, so equal sizes show no user appeared twice across
        // pages.
        assertEquals(names(list).size(), new java.util.HashSet<>(names(list)).size());
    }

    @Test
    public void filterNarrowsByTypeAndIsKept() throws Exception {
        String tag = "f" + System.nanoTime() % 100000;
        Other.register(tag + "couple", "type", 1).at(lat + 0.001, 100);
        Other.register(tag + "man", "type", 2).at(lat + 0.002, 100);
        Other.register(tag + "woman", "type", 4).at(lat + 0.003, 100);
        AppHost.signUpAt("me", lat, 100);
        // Built through a controller rather than openFromDiscover so the test can pause, stop and
        // destroy this activity itself later.
        org.robolectric.android.controller.ActivityController<NearbyUserActivity> controller =
                org.robolectric.Robolectric.buildActivity(NearbyUserActivity.class, discover(1)).setup().visible();
        NearbyUserActivity screen = controller.get();
        ListView list = screen.getListView();
        assertTrue(AppHost.await(() -> names(list).contains(tag + "woman")));

        // Taps the filter menu item; the condition dialog opens as a fragment and condition waits
        // for its view.
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(com.talribex.swingers.R.id.menu_filter);
        android.support.v4.app.DialogFragment dialog = condition(screen);
        ((android.widget.CheckBox) dialog.getView().findViewById(com.talribex.swingers.R.id.match_type_couple_cb)).setChecked(false);
        ((android.widget.CheckBox) dialog.getView().findViewById(com.talribex.swingers.R.id.match_type_single_man_cb)).setChecked(false);
        ((android.widget.CheckBox) dialog.getView().findViewById(com.talribex.swingers.R.id.match_type_single_woman_cb)).setChecked(true);
        dialog.getView().findViewById(com.talribex.swingers.R.id.dlg_md_confirm_tv).performClick();
        // Couple and woman are both checked in one wait so the assertion only passes after the
        // filtered list has replaced the old one.
        assertTrue(AppHost.await(() -> !names(list).contains(tag + "couple") && names(list).contains(tag + "woman")));
        assertTrue(!names(list).contains(tag + "man"));

        // Left and opened again: the filter is kept.
        controller.pause().stop().destroy();
        // Opened with no intent extras, so anything filtered here has to come from state the first
        // screen left behind.
        NearbyUserActivity again = AppHost.launch(NearbyUserActivity.class, null);
        assertTrue(AppHost.await(() -> names(again.getListView()).contains(tag + "woman")));
        assertTrue(!names(again.getListView()).contains(tag + "couple"));
        org.robolectric.Shadows.shadowOf(again).clickMenuItem(com.talribex.swingers.R.id.menu_filter);
        android.view.View view = condition(again).getView();
        // The reopened dialog must show the same checkbox state that was confirmed before.
        assertTrue(!((android.widget.CheckBox) view.findViewById(com.talribex.swingers.R.id.match_type_couple_cb)).isChecked());
        assertTrue(((android.widget.CheckBox) view.findViewById(com.talribex.swingers.R.id.match_type_single_woman_cb)).isChecked());
    }

    @Test
    public void clearMyLocationHidesMeAndCloses() throws Exception {
        // A unique nickname, read back below from the session, lets the watcher's query spot
        // exactly this user.
        AppHost.signUpAt("hidden" + System.nanoTime() % 100000, lat, 100);
        NearbyUserActivity screen = (NearbyUserActivity) openFromDiscover(1);
        String me = com.talribex.swingers.util.SessionManager.getInstance().getCurrentUser().nickname;
        // The watcher stands at the same point, well within a query of 50 around lat.
        Other watcher = Other.register("watcher").at(lat, 100);
        assertTrue(nearbyOf(watcher).contains(me));
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(com.talribex.swingers.R.id.menu_clear);
        // Clearing the location is expected to close the screen; the wait asserts it ends up
        // finishing.
        assertTrue(AppHost.await(screen::isFinishing));
        assertTrue(!nearbyOf(watcher).contains(me));
    }

    /**
     * Queries the nearby list straight from the server with the given user's token swapped in by
     * Other.as, centred on this test's lat at longitude 100, and returns the nicknames.
     */
    private List<String> nearbyOf(Other who) throws Exception {
        android.support.v4.util.ArrayMap<String, Object> p = new android.support.v4.util.ArrayMap<>();
        p.put("count", 50);
        p.put("lat", lat);
        p.put("lng", 100.0);
        List<String> out = new ArrayList<>();
        for (User u : who.as(() -> com.talribex.swingers.model.api.ApiClient.getService().fetchNearbyUsers("", p).execute().body()).getUsers()) {
            out.add(u.nickname);
        }
        return out;
    }

    /**
     * Finds the NearbyUserConditionDialog fragment once its view exists, since its checkboxes can
     * only be read after that; the assertion fails the test if it never does.
     */
    private static android.support.v4.app.DialogFragment condition(NearbyUserActivity screen) throws Exception {
        final android.support.v4.app.DialogFragment[] found = new android.support.v4.app.DialogFragment[1];
        assertTrue(AppHost.await(() -> {
            for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.talribex.swingers.ui.dialog.NearbyUserConditionDialog && f.getView() != null) {
                    found[0] = (android.support.v4.app.DialogFragment) f;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }
}
