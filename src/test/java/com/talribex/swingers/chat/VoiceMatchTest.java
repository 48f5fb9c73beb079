/*
 * Walks through voice matching with a partner already waiting. Bob requests voice access first, so
 * he is on the line; Alice signs up, sets her nickname and reloads her session. She then taps the
 * Discover banner of type 2 and picks female for herself and male for the partner in the condition
 * dialog. The app must report a partner found, and Bob must get a cmd message from Alice's uid.
 * Saying hi must put a greet from Alice at the top of Bob's greet list.
 */
package com.talribex.swingers.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.Banner;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchActivity;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Voice match from Discover's banner, matched with a user already on the line. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VoiceMatchTest {

    @Before
    public void setUp() {
        Chats.startLoggedOut();
    }

    @Test
    public void bannerJoinsTheLineCallsThePartnerAndSaysHi() throws Exception {
        Peer bob = Peer.register("Bob");
        bob.as(() -> ApiClient.getService().requestVoiceAccess(2, 4).toBlocking().first()); // a man looking for a woman
        Chats.signUp("voicematch");
        Map<String, Object> info = new HashMap<>();
        info.put("nickname", "Alice");
        ApiClient.getService().saveUserInfo(info).toBlocking().first();
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        BroadcastUtil.sendLocalBroadcast(home, "com.talribex.swingers.action.reload_user_info");
        // Waits for the new nickname in the session, because the final check finds Alice's greet
        // by that name.
        assertTrue(Chats.await(() -> "Alice".equals(SessionManager.getInstance().getCurrentUser().nickname)));

        // the banner whose picture reads "Voice match"
        ListView banners = GreetReplyTest.findList(home.findViewById(R.id.main_viewPager));
        // More than one item shows the server's banners have loaded; the loop then walks the rows
        // until it reaches type 2.
        assertTrue(Chats.await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 1));
        int row = 0;
        while (((Banner) banners.getAdapter().getItem(row)).type != 2) row++;
        // Tapping the found row must start VoiceMatchActivity within 5000 ms.
        banners.performItemClick(banners.getChildAt(row), row, 0);
        Intent next = AppHost.awaitStartedActivity(5000);
        assertEquals(VoiceMatchActivity.class.getName(), next.getComponent().getClassName());
        Activity match = AppHost.follow(next);

        // The condition dialog is the latest one shown once the match screen opens.
        Dialog condition = ShadowDialog.getLatestDialog();
        condition.findViewById(R.id.me_female_rb).performClick();
        condition.findViewById(R.id.other_male_rb).performClick();
        condition.findViewById(R.id.dlg_md_confirm_tv).performClick();
        assertTrue(Chats.awaitText(match, "Partner found, calling…"));
        // A cmd message on the relay shows the app called Bob.
        JSONObject call = bob.await("cmd");
        assertNotNull(call);
        assertEquals(SessionManager.getInstance().getCurrentUser().uid, call.getString("from"));

        AppHost.tap(match.findViewById(R.id.voice_match_say_hi));
        assertTrue(Chats.await(() -> {
            // Bob's greet list is read under his own token and polled until Alice's greet is
            // first.
            List<TimelineGreet> greets = bob.as(() -> ApiClient.getService().fetchGreetList("").execute().body().getList());
            return greets != null && !greets.isEmpty() && "Alice".equals(greets.get(0).user.nickname);
        }));
    }
}
