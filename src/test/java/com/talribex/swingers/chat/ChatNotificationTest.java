/*
 * With Home paused and stopped, messages from the relay must post one notification per sender. A
 * sender's later messages must not add a second notification. Tapping a notification must reopen
 * Home on that sender's chat. Notifications are read from the shadow NotificationManager, and
 * Bob's is looked up by the id bob.uid.hashCode().
 */
package com.talribex.swingers.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages that arrive while the app is in the background, one notification per sender. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatNotificationTest {

    @Before
    public void setUp() {
        Chats.startLoggedOut();
    }

    @Test
    public void oneNotificationPerSenderAndTappingOpensThatChat() throws Exception {
        Peer bob = Peer.register("Bob"), carol = Peer.register("Carol");
        Chats.signUp("notify");
        String me = com.talribex.swingers.util.SessionManager.getInstance().getCurrentUser().uid;
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        home.pause().stop(); // the user went to another app

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        bob.sendText(me, "first from Bob");
        assertTrue(Chats.await(() -> shadowOf(manager).getAllNotifications().size() == 1));
        bob.sendText(me, "second from Bob");
        // A fixed wait is used instead of await, because the check is that the count is still one
        // after Bob's second message has had time to arrive.
        Chats.idle(1500);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        carol.sendText(me, "hi from Carol");
        assertTrue(Chats.await(() -> shadowOf(manager).getAllNotifications().size() == 2));
        // The lookup is by notification id, so it succeeds only if Bob's notification was posted
        // with the hash of his uid.
        Notification fromBob = shadowOf(manager).getNotification(bob.uid.hashCode());
        assertNotNull(fromBob);

        // The saved intent is what the PendingIntent would start: route "chat" together with the
        // user extra selects the chat.
        Intent tap = shadowOf(fromBob.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("chat", tap.getStringExtra("route"));
        assertEquals(bob.uid, ((BaseUser) tap.getSerializableExtra("user")).uid);
        // This delivers the tap to the stopped Home as a new intent and brings Home back to the
        // foreground, where Bob's latest message must then show.
        home.newIntent(tap).start().resume();
        assertTrue(Chats.await(() -> Chats.chatView(home.get()) != null
                && AppHost.texts(home.get()).contains("second from Bob")));
    }
}
