/*
 * Checks a non-VIP user's daily message quota in the chat screen against the server's count, which
 * is read through pullChatFakeNum. The first test reports all but two messages as already used
 * before opening a chat, so the third typed message hits the limit. It then runs by hand the
 * ChatService intent the app starts on leaving the chat, and waits for the server's count to reach
 * zero. The second test uses up the quota, grants VIP on the server and reloads the session, then
 * checks that a send is neither blocked nor reported.
 */
package com.talribex.swingers.chat;

import android.content.Intent;
import android.view.View;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.service.ChatService;
import com.talribex.swingers.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A non-VIP user's daily chat quota (Easemob&a=chat_num_use), in the chat overlay. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuotaTest {

    @Before
    public void setUp() {
        // Every test begins logged out so that signUp yields a new account with a full quota.
        Chats.startLoggedOut();
    }

    private static int remainingOnServer() {
        // The remaining number of free messages for the signed-in user, as the server reports it.
        return ApiClient.getService().pullChatFakeNum(0).toBlocking().first().getEnableNum();
    }

    @Test
    public void sendsAreCountedReportedAndStopAtTheLimit() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("quota");
        int quota = remainingOnServer();
        // With quota - 2 already used, two sends remain: the toasts count down 1 then 0, and the
        // third send opens the upgrade dialog instead of sending.
        ApiClient.getService().reportChatNumUse(quota - 2).toBlocking().first(); // used earlier today
        HomeActivity home = Chats.homeOnChatTab();
        View chat = Chats.openChatWith(bob, me, home);

        Chats.type(chat, "one");
        assertEquals("1 free messages left today", ShadowToast.getTextOfLatestToast());
        Chats.type(chat, "two");
        assertEquals("0 free messages left today", ShadowToast.getTextOfLatestToast());
        Chats.type(chat, "three");
        assertTrue(Chats.dialogTexts().toString(), Chats.dialogTexts().contains("Upgrade"));
        assertEquals("one", new org.json.JSONObject(bob.awaitMessage().getString("body")).getString("text"));
        assertEquals("two", new org.json.JSONObject(bob.awaitMessage().getString("body")).getString("text"));
        // Null after the wait shows that the third text never reached the relay.
        assertNull(bob.awaitMessage());

        // leaving the chat reports the two sends through ChatService
        Chats.leaveChat(home);
        // Leaving the chat starts ChatService with the count instead of calling the server
        // directly; Robolectric only records the start, so the test runs the service itself.
        Intent report = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(report);
        assertEquals(2, report.getIntExtra("chat_num", 0));
        Robolectric.buildIntentService(ChatService.class, report).create().startCommand(0, 1);
        // The report is awaited because the server's count may change only after the service's
        // request completes.
        assertTrue(Chats.await(() -> remainingOnServer() == 0));

        // opening the chat again and leaving it without sending reports nothing more
        Chats.openChatWith(bob, me, home);
        Chats.leaveChat(home);
        // A visit with zero sends starts no service.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void vipUsersAreNotCounted() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("vip");
        // Using up the whole quota first means a non-VIP user would be stopped at once, so sending
        // at all is due to VIP.
        ApiClient.getService().reportChatNumUse(remainingOnServer()).toBlocking().first();
        AppHost.grantOnServer(me, 1, 0);
        HomeActivity home = Chats.homeOnChatTab();
        // the app reloads its session when told that the user's info changed
        com.talribex.swingers.util.BroadcastUtil.sendLocalBroadcast(home, "com.talribex.swingers.action.reload_user_info");
        // The chat is opened only once the reloaded session shows VIP; before that the app's user
        // would still be non-VIP.
        assertTrue(Chats.await(() -> com.talribex.swingers.util.SessionManager.getInstance().getCurrentUser().isVip()));
        View chat = Chats.openChatWith(bob, me, home);

        Chats.type(chat, "unlimited");
        assertFalse(Chats.dialogTexts().contains("Upgrade"));
        assertEquals("unlimited", new org.json.JSONObject(bob.awaitMessage().getString("body")).getString("text"));
        Chats.leaveChat(home);
        // VIP sends start no report.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
