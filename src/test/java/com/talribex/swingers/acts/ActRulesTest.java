/*
 * Robolectric tests for the server-side rules on acts, all driven through the app's screens. Who
 * may publish is tested by first failing and then granting VIP on the same publish screen. The
 * visitors list and the edit and delete controls are checked on another user's act. The test also
 * covers how each act option gates opening an act for plain, VIP and VIP-plus-verified users. Each
 * test switches grants with AppHost.grantOnServer and then reloads the session so the app sees
 * them; setUp matches ActPublishTest's.
 */
package com.talribex.swingers.acts;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.act.ActPublishActivity;
import com.talribex.swingers.ui.activity.act.NearbyActActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Who may publish, who sees the visitors, which acts of others open. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActRulesTest {
    private double lat, lng;
    private String tag;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        Acts.resetClicks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lat = 20 + Math.random() * 40;
        lng = 80 + Math.random() * 40;
        // The "r" prefix keeps nicknames apart from ActPublishTest's "u" ones.
        tag = "r" + System.nanoTime() % 100000;
    }

    /** Publishing needs VIP or verification: a plain user gets the upgrade offer and publishes nothing; a VIP publishes. */
    @Test
    public void publishingNeedsVipOrVerification() throws Exception {
        String me = Acts.signUpAt(tag + "me", lat, lng);
        Acts.register(tag + "x").verified().publish(tag + "other", lat + 0.01, lng);
        ActPublishActivity pub = ActPublishTest.openPublish();
        ActPublishTest.fillAndPublish(pub);
        // A plain user is refused with this dialog text.
        ActPublishTest.awaitDialogSaying("Only VIP or verified users may publish activities");
        // The refusal leaves no act on the server.
        assertNull(ActPublishTest.myAct(lat, lng));

        // The second grant flag, which verified() sets, is 0 here and the first is 1; the class's
        // comment calls this grant VIP.
        AppHost.grantOnServer(me, 1, 0);
        Acts.reloadSession();
        // Clicks are re-enabled so the second tap on Publish is not swallowed by the debounce
        // flag.
        Acts.resetClicks();
        // The same screen publishes again with the fields and photo it still holds.
        pub.findViewById(R.id.publish).performClick();
        ActPublishTest.awaitDialogSaying(pub.getString(R.string.publish_success));
        assertEquals(pub.getResources().getStringArray(R.array.act)[1], ActPublishTest.myAct(lat, lng).title);
    }

    /** Only the sponsor sees an act's visitors: others get no list and no delete or edit. */
    @Test
    public void visitorsAreForTheSponsorOnly() throws Exception {
        Acts.register(tag + "host").verified().publish(tag + "party", lat + 0.01, lng);
        // Signing up after the host publishes makes the app's session the visitor's, not the
        // host's.
        Acts.signUpAt(tag + "me", lat, lng);
        ActDetailActivity detail = ActDetailTest.openFromList(tag + "party");
        // The host's nickname showing means the detail has loaded.
        assertTrue(Acts.await(() -> AppHost.texts(detail).contains(tag + "host")));
        // Wait half a second for any further loading before checking that nothing was shown.
        AppHost.awaitStartedActivities(500);
        assertTrue(ActDetailTest.visitors(detail.getListView()).isEmpty());
        assertNull(detail.findViewById(R.id.modify_act));
        // The browser view may exist but must not be visible.
        assertTrue(!detail.findViewById(R.id.browser).isShown());
    }

    /** Another user's act with option_refuse_no_pay opens for VIPs only, with option_refuse_no_verify for the verified only. */
    @Test
    public void othersActsOpenAsTheirOptionsAllow() throws Exception {
        // One option per host, at 0.01 and 0.02 degrees north, so both acts are near the user.
        Acts.register(tag + "h1").verified().publish(tag + "vip", lat + 0.01, lng, "option_refuse_no_pay", 1);
        Acts.register(tag + "h2").verified().publish(tag + "verified", lat + 0.02, lng, "option_refuse_no_verify", 1);
        String me = Acts.signUpAt(tag + "me", lat, lng);
        NearbyActActivity screen = (NearbyActActivity) AppHost.follow(Acts.openFromDiscover());
        ListView list = screen.getListView();
        // The farther act appearing means both rows are present.
        assertTrue(Acts.await(() -> Acts.titles(list).contains(tag + "verified")));

        Acts.tapRow(list, tag + "vip");
        // Each refused tap shows a dialog with the given text, which is dismissed before the next
        // tap.
        ActPublishTest.awaitDialogSaying("该活动向VIP用户开放").dismiss();
        Acts.tapRow(list, tag + "verified");
        ActPublishTest.awaitDialogSaying("该活动向认证用户开放").dismiss();
        // Neither refusal started a screen.
        assertTrue(AppHost.awaitStartedActivities(300).isEmpty());

        // With VIP only, the act with option_refuse_no_pay opens but the one with
        // option_refuse_no_verify is still refused.
        AppHost.grantOnServer(me, 1, 0);
        Acts.reloadSession();
        Acts.tapRow(list, tag + "vip");
        assertEquals(ActDetailActivity.class.getName(), AppHost.awaitStartedActivity(2000).getComponent().getClassName());
        Acts.tapRow(list, tag + "verified");
        ActPublishTest.awaitDialogSaying("该活动向认证用户开放").dismiss();

        // With both grants, the act with option_refuse_no_verify opens and shows its host's
        // nickname.
        AppHost.grantOnServer(me, 1, 1);
        Acts.reloadSession();
        Acts.tapRow(list, tag + "verified");
        Intent open = AppHost.awaitStartedActivity(2000);
        assertEquals(ActDetailActivity.class.getName(), open.getComponent().getClassName());
        ActDetailActivity detail = (ActDetailActivity) AppHost.follow(open);
        assertTrue(Acts.await(() -> AppHost.texts(detail).contains(tag + "h2")));
    }
}
