/*
 * Covers a greet that a peer sends through the API and that is handled in SingleChatActivity. The
 * first reply goes out as a greet answer carrying the greet's text. Leaving with only the greet
 * deletes the SDK conversation. Blocking in greet mode finishes the screen, after which the server
 * refuses further greets. openGreet goes from Home's greet header to the inbox list and opens the
 * first greet, returning a controller so the tests can drive its lifecycle.
 */
package com.talribex.swingers.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A greet opened from the inbox, answered in the 1:1 chat screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GreetReplyTest {

    @Before
    public void setUp() {
        Chats.startLoggedOut();
    }

    /** Home's chat tab, greet header, the greet list, then its first greet's chat screen. */
    private static ActivityController<SingleChatActivity> openGreet() throws Exception {
        HomeActivity home = Chats.homeOnChatTab();
        home.findViewById(R.id.greet_layout).performClick();
        // This waits up to 5000 ms for the intent Home started and uses the activity
        // AppHost.follow returns for it as the inbox.
        Activity inbox = AppHost.follow(AppHost.awaitStartedActivity(5000));
        ListView list = findList(inbox.getWindow().getDecorView());
        // The adapter's count includes header views, so a count above the header count means at
        // least one greet row has loaded.
        assertTrue(Chats.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        // The first greet sits right after the headers, so its position equals the header count;
        // with one header it is position 1.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent chat = AppHost.awaitStartedActivity(5000);
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is built from the captured intent, because Robolectric only records
        // activity starts and does not launch them.
        return Robolectric.buildActivity(SingleChatActivity.class, chat).setup().visible();
    }

    @Test
    public void firstReplyGoesThroughGreetReplyThenIsSent() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("greet");
        // Bob greets through the API under his own session, and his text becomes the greet that
        // opens the chat.
        bob.as(() -> ApiClient.getService().greetUser("Hi, I liked your post", 1, null, me).toBlocking().first());

        SingleChatActivity chat = openGreet().get();
        assertTrue(Chats.awaitText(chat, "Hi, I liked your post"));
        Chats.awaitQuota(chat);
        Chats.type(chat.findViewById(android.R.id.content), "thanks Bob");

        // Bob's relay receives a JSON body whose ext marks the reply as greet_answer and carries
        // the greet's text as ori_text.
        JSONObject got = bob.awaitMessage();
        assertNotNull(got);
        JSONObject body = new JSONObject(got.getString("body"));
        assertEquals("thanks Bob", body.getString("text"));
        assertEquals("greet_answer", body.getJSONObject("ext").getString("cmd"));
        assertEquals("Hi, I liked your post", body.getJSONObject("ext").getString("ori_text"));
        assertTrue(Chats.awaitText(chat, "thanks Bob"));
    }

    @Test
    public void leavingWithOnlyTheGreetDropsTheConversation() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("greet");
        bob.as(() -> ApiClient.getService().greetUser("Hello?", 1, null, me).toBlocking().first());

        ActivityController<SingleChatActivity> chat = openGreet();
        assertTrue(Chats.awaitText(chat.get(), "Hello?"));
        assertNotNull(EMClient.getInstance().chatManager().getConversation(bob.uid));
        // The test presses back first and then runs the lifecycle down to destroy, so any teardown
        // step that drops a greet-only conversation has run.
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
        assertTrue(Chats.await(() -> EMClient.getInstance().chatManager().getConversation(bob.uid) == null));
    }

    @Test
    public void blockInGreetModeDropsTheChatAndBlocksTheGreeter() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("greet");
        bob.as(() -> ApiClient.getService().greetUser("Hey", 1, null, me).toBlocking().first());

        SingleChatActivity chat = openGreet().get();
        assertTrue(Chats.awaitText(chat, "Hey"));
        Chats.tapText(chat.getWindow().getDecorView(), "Block");
        Chats.idle(100);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_right).performClick();
        assertTrue(Chats.await(chat::isFinishing));
        // The screen must finish with RESULT_OK. After the block, a new greet from Bob gets
        // response code 403.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(chat).getResultCode());
        assertTrue(Chats.await(() -> EMClient.getInstance().chatManager().getConversation(bob.uid) == null));
        assertEquals(403, bob.as(() -> ApiClient.getService().greetUser("Again", 1, null, me).toBlocking().first()).getCode());
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null. It is
     * package-visible, unlike the private copy in ConversationTabTest.
     */
    static ListView findList(View view) {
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
