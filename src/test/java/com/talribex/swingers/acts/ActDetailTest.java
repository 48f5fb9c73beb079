/*
 * Tests the act detail screen as a user reaches it: from Discover's nearby list, with a tap on the
 * row with the act's title and by following the started intent. Each test builds its accounts and
 * acts on the server through Acts at a random position with a fresh tag, so its titles and
 * nicknames can be picked out of a list that also holds other tests' data. The checks cover what a
 * visitor sees and can open (photo, map, sponsor), the visit recorded on the sponsor's side, and
 * the sponsor's own view with its visitor list and edit button.
 */
package com.talribex.swingers.acts;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.ActVisitorResponse;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.act.ActPublishActivity;
import com.talribex.swingers.ui.activity.act.NearbyActActivity;
import com.talribex.swingers.ui.dialog.ActMapDialog;
import com.talribex.swingers.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An act's detail (photo, place, sponsor, map); the sponsor's visitors, edit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActDetailTest {
    private double lat, lng;
    private String tag;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        Acts.resetClicks();
        // Math.random gives lat 20 to 60 and lng 80 to 120; a draw of 0.5 puts both at the middle,
        // 40 and 100.
        lat = 20 + Math.random() * 40;
        lng = 80 + Math.random() * 40;
        // A tag such as d12345 comes from the last five digits of nanoTime and prefixes every
        // title and nickname in the test.
        tag = "d" + System.nanoTime() % 100000;
    }

    /** Home → Discover → acts, then a tap on the row of the act with this title. */
    static ActDetailActivity openFromList(String title) throws Exception {
        NearbyActActivity list = (NearbyActActivity) AppHost.follow(Acts.openFromDiscover());
        // The list loads asynchronously, so the title is awaited before its row is tapped.
        assertTrue(Acts.await(() -> Acts.titles(list.getListView()).contains(title)));
        Acts.tapRow(list.getListView(), title);
        Intent next = AppHost.awaitStartedActivity(3000);
        assertEquals(ActDetailActivity.class.getName(), next.getComponent().getClassName());
        return (ActDetailActivity) AppHost.follow(next);
    }

    /**
     * Collects the nicknames of adapter items that are User objects, skipping all other rows; with
     * no adapter yet it returns an empty list.
     */
    static List<String> visitors(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) if (a.getItem(i) instanceof User) out.add(((User) a.getItem(i)).nickname);
        return out;
    }

    @Test
    public void othersActShowsPhotoPlaceAndSponsorAndOpensTheMap() throws Exception {
        // The host's act is placed 0.01 degrees of latitude north of the test position, with an
        // uploaded photo.
        Acts host = Acts.register(tag + "host").verified()
                .publish(tag + "party", lat + 0.01, lng, "picture", Acts.upload(tag + ".jpg"));
        // The returned uid is the one later expected as the host's first visitor.
        String me = Acts.signUpAt("me", lat, lng);
        ActDetailActivity detail = openFromList(tag + "party");
        // The sponsor's nickname arrives asynchronously, so its appearance marks the detail as
        // loaded.
        assertTrue(Acts.await(() -> AppHost.texts(detail).contains(tag + "host")));
        assertTrue(detail.getTitle().toString().contains(tag + "party"));
        String texts = AppHost.texts(detail).toString();
        assertTrue(texts, texts.contains("[点击打开地图]") && texts.contains("有效倒计时"));
        // Only the sponsor's view has a delete control, so for this visitor findViewById returns
        // null.
        assertNull("only the sponsor may delete", detail.findViewById(R.id.delete_act));

        detail.findViewById(R.id.act_photo).performClick();
        Intent photo = AppHost.awaitStartedActivity(2000);
        // The photo tap starts an image browser whose param URI ends with the uploaded file's
        // name.
        assertTrue(((ImageBrowseParam) photo.getParcelableExtra("param")).uri.toString().endsWith(tag + ".jpg"));

        // Running the queued main-thread tasks first lets the location tap act on a fully laid-out
        // screen.
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.act_location).performClick();
        // A one-element array lets the lambda below hand the found dialog back out.
        ActMapDialog[] map = new ActMapDialog[1];
        assertTrue(Acts.await(() -> {
            // The map dialog is a fragment and counts as found only once its view exists.
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (f instanceof ActMapDialog && f.getView() != null) map[0] = (ActMapDialog) f;
            return map[0] != null;
        }));
        // No map app is installed here: the web map remains.
        map[0].getView().findViewById(R.id.web).performClick();
        Intent web = AppHost.awaitStartedActivity(2000);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The marker URL lists lng first and lat plus 0.01 second, built by the same
        // double-to-string as the app's.
        assertTrue(web.getDataString(), web.getDataString().startsWith("http://uri.amap.com/marker?position=" + lng + "," + (lat + 0.01)));

        // The visit is on the sponsor's list.
        String id = detailActId(detail);
        // host.as runs the call as the sponsor, because only the sponsor's request returns the
        // act's visitors.
        ActVisitorResponse seen = host.as(() -> ApiClient.getService().fetchActivityVisitors(UrlUtils.encodeUtf8(id), id, "").execute().body());
        // The first visitor must be the uid of the account that just opened the detail.
        assertEquals(me, seen.getVisitors().get(0).uid);
    }

    @Test
    public void sponsorSeesTheVisitorsAndEdits() throws Exception {
        Acts.signUpAt(tag + "me", lat, lng);
        // Acts.me() publishes as the account signed up on the line above, making this test's user
        // the sponsor.
        Acts.me().verified().publish(tag + "mine", lat, lng);
        Acts guest = Acts.register(tag + "guest");
        NearbyActActivity list = (NearbyActActivity) AppHost.follow(Acts.openFromDiscover());
        assertTrue(Acts.await(() -> Acts.titles(list.getListView()).contains(tag + "mine")));
        // The act id is read from the adapter item at the same index as the title in the row
        // titles.
        String id = ((Act) list.getListView().getAdapter().getItem(Acts.titles(list.getListView()).indexOf(tag + "mine"))).act_id;
        // The guest fetching the details records a visit, which is what puts the guest on the
        // sponsor's visitor list.
        guest.as(() -> ApiClient.getService().fetchActivityDetails(UrlUtils.encodeUtf8(id), id).execute().body());

        Acts.tapRow(list.getListView(), tag + "mine");
        ActDetailActivity detail = (ActDetailActivity) AppHost.follow(AppHost.awaitStartedActivity(3000));
        assertTrue(Acts.await(() -> visitors(detail.getListView()).contains(tag + "guest")));
        // The browser view shows only when the sponsor opens their own act.
        assertTrue(detail.findViewById(R.id.browser).isShown());
        detail.findViewById(R.id.modify_act).performClick();
        Intent edit = AppHost.awaitStartedActivity(2000);
        assertEquals(ActPublishActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the whole Act under the "act" key, whereas the detail intent
        // carries only its id under that key.
        assertEquals(tag + "mine", ((Act) edit.getSerializableExtra("act")).title);
    }

    private static String detailActId(ActDetailActivity detail) {
        // The act id comes from the detail screen's own intent, so it matches the act that was
        // tapped.
        return detail.getIntent().getStringExtra("act");
    }
}
