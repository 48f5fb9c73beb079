package com.talribex.swingers.chat;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.ui.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 11 job 2: a 1:1 chat opened from the conversation tab, with a second user on the relay. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SingleChatTest {

    @Before
    public void setUp() {
        Chats.startLoggedOut();
    }

    @Test
    public void sendsTextAndShowsTheReply() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("chat");
        HomeActivity home = Chats.homeOnChatTab();
        bob.sendText(me, "hello there");
        assertTrue(Chats.awaitText(home, "hello there"));
        Chats.openConversation(home, 0);
        assertTrue(Chats.await(() -> Chats.chatView(home) != null));
        Chats.type(Chats.chatView(home), "hi Bob");
        JSONObject got = bob.awaitMessage();
        assertNotNull(got);
        assertEquals(me, got.getString("from"));
        assertEquals("hi Bob", new JSONObject(got.getString("body")).getString("text"));

        bob.sendText(me, "nice to meet you");
        assertTrue(Chats.awaitText(home, "nice to meet you"));
    }
}
