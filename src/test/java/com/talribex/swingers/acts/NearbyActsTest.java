/*
 * Robolectric tests for the nearby acts list reached from Discover. They check that acts are
 * sorted by distance and paged until every act has loaded. They also check what the confirm menu
 * item does: it starts publishing when the user has no act and opens the user's own act when one
 * exists. Other users' acts are created through Acts before the app's user signs up at the test's
 * place, and the list is then polled until rows arrive.
 */
package com.talribex.swingers.acts;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.act.ActPublishActivity;
import com.talribex.swingers.ui.activity.act.NearbyActActivity;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home → Discover → acts nearby, by distance, page by page; the menu; the reload. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NearbyActsTest {
    /**
     * A random place for each test, as in the other acts tests; setUp here neither resets clicks
     * nor grants storage.
     */
    private double lat, lng;

    @Before
    public void setUp() {
        AppHost.startApp();
        lat = 20 + Math.random() * 40;
        lng = 80 + Math.random() * 40;
    }

    private NearbyActActivity openList() throws Exception {
        Intent next = Acts.openFromDiscover();
        // The Discover banner must lead to the nearby list itself.
        assertEquals(NearbyActActivity.class.getName(), next.getComponent().getClassName());
        return (NearbyActActivity) AppHost.follow(next);
    }

    @Test
    public void actsByDistanceThenMenuPublishes() throws Exception {
        String tag = "a" + System.nanoTime() % 100000;
        // The far act is published first, so putting the near one first proves the order is by
        // distance rather than by publish time.
        Acts.register(tag + "s1").verified().publish(tag + "far", lat + 0.2, lng);
        Acts.register(tag + "s2").verified().publish(tag + "near", lat + 0.01, lng);
        Acts.signUpAt("me", lat, lng);
        ListView list = openList().getListView();
        // Wait for the far act, which sorts last, so both rows are present.
        assertTrue(Acts.await(() -> Acts.titles(list).contains(tag + "far")));
        List<String> shown = Acts.titles(list);
        assertTrue(shown.indexOf(tag + "near") < shown.indexOf(tag + "far"));

        // The list's context is the activity that owns the toolbar menu.
        Acts.tapMenu((NearbyActActivity) list.getContext(), R.id.menu_confirm);
        Intent publish = AppHost.awaitStartedActivity(3000);
        assertNotNull(publish);
        assertEquals(ActPublishActivity.class.getName(), publish.getComponent().getClassName());
    }

    @Test
    public void pagesByDistanceToTheEnd() throws Exception {
        String tag = "p" + System.nanoTime() % 100000;
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            // Acts are placed 0.001 degrees apart going north: i = 0 at +0.001 and i = 22 at
            // +0.023, so the expected order is the publish order.
            Acts.register(tag + "s" + i).verified().publish(tag + "-" + i, lat + 0.001 * (i + 1), lng);
            expected.add(tag + "-" + i);
        }
        Acts.signUpAt("me", lat, lng);
        ListView list = openList().getListView();
        // The first page holds 20 acts.
        assertTrue(Acts.await(() -> Acts.titles(list).size() == 20));
        assertEquals(expected.subList(0, 20), Acts.titles(list));
        // Scrolling repeats until the count stops growing, with at most 5 tries; size starts at 0,
        // so the first pass always runs.
        for (int size = 0, tries = 0; size != Acts.titles(list).size() && tries < 5; tries++) {
            size = Acts.titles(list).size();
            scrollToEnd(list);
            AppHost.awaitStartedActivities(500);
        }
        // Acts from other tests may lie farther away, so only the first 23 rows are compared.
        assertEquals(expected, Acts.titles(list).subList(0, 23));
        // No act appears twice across pages.
        assertEquals(Acts.titles(list).size(), new HashSet<>(Acts.titles(list)).size());
    }

    /** My act: the menu opens it; deleting it there reloads the list, whose menu then publishes again. */
    @Test
    public void menuOpensMyActAndTheListReloadsWhenItIsDeleted() throws Exception {
        String tag = "m" + System.nanoTime() % 100000;
        Acts.signUpAt("me", lat, lng);
        Acts.register(tag + "s").verified().publish(tag + "other", lat + 0.01, lng);
        // The user's own act sits at the user's exact place.
        Acts.me().verified().publish(tag + "mine", lat, lng);
        NearbyActActivity screen = openList();
        ListView list = screen.getListView();
        assertTrue(Acts.await(() -> Acts.titles(list).contains(tag + "mine")));
        // Once the user has an act, the same menu item opens its detail.
        Acts.tapMenu(screen, R.id.menu_confirm);
        Intent detail = AppHost.awaitStartedActivity(3000);
        assertEquals(ActDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActDetailActivity act = (ActDetailActivity) AppHost.follow(detail);
        assertTrue(Acts.await(() -> act.findViewById(R.id.delete_act) != null));
        act.findViewById(R.id.delete_act).performClick();
        // The delete dialog is confirmed by tapping the view with the delete string.
        Acts.tapInDialog(act.getString(R.string.delete));
        assertTrue(Acts.await(act::isFinishing));
        // The list must reload by itself after the detail closes: the own act is gone and the
        // other act is still there.
        assertTrue(Acts.await(() -> !Acts.titles(list).contains(tag + "mine") && Acts.titles(list).contains(tag + "other")));
        Acts.tapMenu(screen, R.id.menu_confirm);
        // With no own act left, the menu starts publishing again.
        assertEquals(ActPublishActivity.class.getName(), AppHost.awaitStartedActivity(3000).getComponent().getClassName());
    }

    static void scrollToEnd(ListView list) {
        // The last row is selected so a layout puts the list's end in view.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(0, 0);
        // The fixed 480 by 800 layout gives the list real children before the idle scroll state is
        // sent to NormalLoadMoreListView.
        list.layout(0, 0, 480, 800);
        ((NormalLoadMoreListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
