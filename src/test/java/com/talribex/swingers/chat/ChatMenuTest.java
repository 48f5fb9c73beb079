/*
 * Drives one chat overlay on Home's conversation tab from start to end. A peer sends "write me"
 * through the relay and the test opens that conversation. It then checks the two-step screenshot
 * tip, the album-request tip and the toolbar's profile and clear-history actions. Every step
 * reuses the same overlay view and Home activity, and started activities are read from Home's
 * shadow in launch order.
 */
package com.talribex.swingers.chat;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.ui.activity.user.photo.UserPhotoDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's menu (profile, clear history) and its tips (screenshot, photo apply). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatMenuTest {

    @Before
    public void setUp() {
        Chats.startLoggedOut();
    }

    @Test
    public void tipsAndMenuOfTheChat() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("menu");
        HomeActivity home = Chats.homeOnChatTab();
        // This returns only once the overlay shows and the send quota is known. Bob's "write me"
        // creates the conversation, and clearing the history is later checked by that same text
        // disappearing.
        View chat = Chats.openChatWith(bob, me, home);

        // the screenshot tip, in two steps; "Don't show again" keeps it away
        assertTrue(AppHost.texts(home).contains("Private photos in chat can be seen once, for a few seconds."));
        Chats.tapText(chat, "Next");
        assertTrue(AppHost.texts(home).contains("Do not take screenshots of private photos: the owner is told."));
        Chats.tapText(chat, "Don't show again");
        assertFalse(AppHost.texts(home).contains("Do not take screenshots of private photos: the owner is told."));
        assertTrue(MultiUserPrefs.getPrefs().isShowChatScreenshotNotice());

        // an album request from Bob shows the photo tip; "Look" opens his albums
        bob.send(me, "txt", new JSONObject().put("text", "[相册互看申请:发起]").put("ext", new JSONObject().put("cmd", "photo_apply")));
        assertTrue(Chats.awaitText(home, "This user asks to see each other's albums."));
        Chats.tapText(chat, "Look");
        // getNextStartedActivity takes the earliest unread start, so the album screen must be read
        // here, before the profile start below.
        Intent albums = shadowOf(home).getNextStartedActivity();
        assertEquals(UserPhotoDetailActivity.class.getName(), albums.getComponent().getClassName());

        // menu: profile, then clear history
        Toolbar toolbar = (Toolbar) chat.findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_user, 0);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the peer as a serialized BaseUser under the "user" extra, so
        // matching uids show the menu targets the chat's partner.
        assertEquals(bob.uid, ((BaseUser) profile.getSerializableExtra("user")).uid);
        assertTrue(AppHost.texts(home).contains("write me"));
        toolbar.getMenu().performIdentifierAction(R.id.menu_clear, 0);
        // This gives the confirm dialog time to appear before getLatestDialog is read.
        Chats.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_right).performClick();
        // Clearing does not finish synchronously, so the test polls until the first message's text
        // leaves the screen.
        assertTrue(Chats.await(() -> !AppHost.texts(home).contains("write me")));
    }
}
