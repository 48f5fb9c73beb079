/*
 * Covers one-to-one text chat with a peer on the relay. The first test opens the conversation from
 * Bob's incoming text and replies; the reply must reach Bob with the app user's uid as sender.
 * Bob's read receipt must make "Read" appear, a second incoming text must show, and an emoticon
 * from the face panel must arrive as its code. The second test makes the two accounts friends
 * through a greet and its reply, then opens the chat from Bob's profile screen, which must start
 * SingleChatActivity.
 */
package com.talribex.swingers.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.ui.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A 1:1 chat opened from the conversation tab, with a second user on the relay. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SingleChatTest {
    /**
     * The mark the app shows on a sent message once the peer has read it.
     */
    private static final String READ = "Read";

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
        // The conversation opens inside Home, so the test waits until its chat view exists.
        assertTrue(Chats.await(() -> Chats.chatView(home) != null));
        Chats.awaitQuota(home);
        Chats.type(Chats.chatView(home), "hi Bob");
        JSONObject got = bob.awaitMessage();
        assertNotNull(got);
        assertEquals(me, got.getString("from"));
        assertEquals("hi Bob", new JSONObject(got.getString("body")).getString("text"));

        // Bob reads it: the "read" mark shows on the sent message
        assertFalse(AppHost.texts(home).contains(READ));
        bob.ack(got.getString("msg_id"), "read");
        assertTrue(Chats.awaitText(home, READ));

        bob.sendText(me, "nice to meet you");
        assertTrue(Chats.awaitText(home, "nice to meet you"));

        // an emoticon from the face panel travels as its code
        View bar = Chats.chatView(home).findViewById(R.id.input_bar);
        bar.findViewById(R.id.face_normal).performClick();
        Chats.idle(200);
        View screen = home.getWindow().getDecorView(); // the screen is drawn
        // Drawing the whole window into a bitmap of its size gives the face grid a pass in which
        // to produce its cells before one is picked.
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        Chats.idle(200);
        android.widget.GridView faces = (android.widget.GridView) Chats.all(bar.findViewById(R.id.face_view), View.NO_ID)
                .stream().filter(v -> v instanceof android.widget.GridView).findFirst().get();
        // The second cell of the face grid; its code is the "[:D]" asserted below.
        faces.getChildAt(1).performClick();
        // Typing empty text sends what the input now holds, which is the emoticon's code.
        Chats.type(Chats.chatView(home), "");
        assertEquals("[:D]", new JSONObject(bob.awaitMessage().getString("body")).getString("text"));
    }

    @Test
    public void chatsWithAFriendFromTheProfile() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("profile");
        java.util.Map<String, Object> info = new java.util.HashMap<>();
        info.put("nickname", "Alice");
        ApiClient.getService().saveUserInfo(info).toBlocking().first();
        // the app reloads its user after an edit
        SessionManager.getInstance().setCurrentUser(ApiClient.getService().fetchUserInfo().execute().body().getUser());
        // Bob greeted, Alice answered: they are friends
        bob.as(() -> ApiClient.getService().greetUser("hi", 1, null, me).toBlocking().first());
        ApiClient.getService().replyGreet(bob.uid).toBlocking().first();

        // A BaseUser carrying only Bob's uid is enough for the profile screen to load him.
        BaseUser who = new BaseUser();
        who.uid = bob.uid;
        Activity profile = AppHost.launch(UserActivity.class, new Intent().putExtra("user", who));
        assertTrue(Chats.await(() -> AppHost.texts(profile).contains("Bob")));
        profile.findViewById(R.id.greet).performClick();
        // Waits up to 5000 ms for the greet button to start the next screen.
        Intent next = AppHost.awaitStartedActivity(5000);
        assertEquals(SingleChatActivity.class.getName(), next.getComponent().getClassName());
        Activity chat = AppHost.follow(next);
        Chats.idle(1000);
        Chats.awaitQuota(chat);
        Chats.type(chat.getWindow().getDecorView(), "from your profile");
        JSONObject got = bob.awaitMessage();
        assertNotNull(got);
        assertEquals("from your profile", new JSONObject(got.getString("body")).getString("text"));
        // The sent text must also show in the chat screen itself.
        assertTrue(Chats.awaitText(chat, "from your profile"));
    }
}
