/*
 * Exercises Home's conversation list using messages from registered peers. It covers row order,
 * unread count and summary, removal through the long-press popup, dropping a conversation whose
 * sender's account was destroyed, and the disconnect banner with its retry tap. The row checks
 * treat AppHost.texts(home) as a flat list of visible strings and find a row by its nickname.
 */
package com.talribex.swingers.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.ShNative;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The conversation tab of Home, fed by another user's messages through the relay. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationTabTest {

    @Before
    public void setUp() {
        Chats.startLoggedOut();
    }

    @Test
    public void showsConversationsWithUnreadBadgeAndSummary() throws Exception {
        Peer bob = Peer.register("Bob"), carol = Peer.register("Carol");
        String me = Chats.signUp("tab");
        HomeActivity home = Chats.homeOnChatTab();
        bob.sendText(me, "hello there");
        bob.sendText(me, "are you around?");
        // Waiting for Bob's second message before Carol writes makes Carol the newest row.
        assertTrue(Chats.awaitText(home, "are you around?"));
        carol.sendText(me, "hi from Carol");
        assertTrue(Chats.await(() -> {
            List<String> texts = AppHost.texts(home);
            return texts.contains("Carol") && texts.contains("Bob");
        }));
        List<String> texts = AppHost.texts(home);
        // newest first, each row: nickname, last message, time, unread count
        int carolRow = texts.indexOf("Carol"), bobRow = texts.indexOf("Bob");
        assertTrue(carolRow < bobRow);
        assertEquals("hi from Carol", texts.get(carolRow + 1));
        // Carol sent one message, so her count is 1. Bob sent two, so his is 2, and his summary is
        // the later text.
        assertEquals("1", texts.get(carolRow + 3));
        assertEquals("are you around?", texts.get(bobRow + 1));
        assertEquals("2", texts.get(bobRow + 3));
        assertFalse(texts.contains("No conversations yet"));
    }

    @Test
    public void longPressRemovesAndALostUserDropsTheConversation() throws Exception {
        Peer bob = Peer.register("Bob"), dave = Peer.register("Dave");
        String me = Chats.signUp("tab");
        HomeActivity home = Chats.homeOnChatTab();
        bob.sendText(me, "remove me");
        assertTrue(Chats.awaitText(home, "Bob"));

        ListView list = (ListView) home.findViewById(R.id.list);
        // Position 1 is Bob's row only if exactly one header precedes it; for index 0,
        // openConversation's index-plus-header arithmetic gives the same position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        // The popup's first item is taken as remove. The next checks confirm that the row left the
        // screen and that the SDK conversation is gone.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertTrue(Chats.await(() -> !AppHost.texts(home).contains("remove me")));
        assertTrue(AppHost.texts(home).contains("No conversations yet"));
        assertEquals(null, EMClient.getInstance().chatManager().getConversation(bob.uid));

        // 411: the other user is gone, so the row's user lookup drops the conversation
        dave.as(() -> ApiClient.getService().destroyAccount("", ShNative.encrypt("secret12"), "test").toBlocking().first());
        dave.sendText(me, "bye");
        bob.sendText(me, "still here");
        // Bob's later message arriving shows the relay has delivered past Dave's. Only after that
        // does the absence of "bye" and of Dave's conversation mean anything.
        assertTrue(Chats.awaitText(home, "still here"));
        assertTrue(Chats.await(() -> !AppHost.texts(home).contains("bye")
                && EMClient.getInstance().chatManager().getConversation(dave.uid) == null));
    }

    @Test
    public void disconnectBannerShowsAndRetries() throws Exception {
        Chats.signUp("offline");
        HomeActivity home = Chats.homeOnChatTab();
        View banner = home.findViewById(R.id.empty_disconnect_text);
        assertTrue(Chats.await(() -> EMClient.getInstance().isConnected() && !banner.isShown()));
        String server = System.getProperty("swingers.server");
        // Pointing the server property at port 9 on localhost makes connections fail, which should
        // bring up the banner.
        System.setProperty("swingers.server", "http://127.0.0.1:9/"); // the network is gone
        try {
            assertTrue(Chats.await(banner::isShown));
        } finally {
            System.setProperty("swingers.server", server);
        }
        banner.performClick();
        assertTrue(Chats.await(() -> EMClient.getInstance().isConnected() && !banner.isShown()));
    }

    /**
     * Depth-first search that returns the first ListView under view, or null; it finds the popup's
     * menu list.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
