/*
 * Stores 25 messages from a peer in the SDK, then logs out and back in to start a new session.
 * Opening the conversation must then show only the newest 20 rows, and scrolling up must bring in
 * the other 5. Rows are counted from the chat adapter's items, skipping null entries.
 */
package com.talribex.swingers.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** After a new login the history comes in pages of 20, older pages on scrolling up. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryPagingTest {

    @Before
    public void setUp() {
        Chats.startLoggedOut();
    }

    @Test
    public void historyLoadsTwentyThenTheOlderOnes() throws Exception {
        Peer bob = Peer.register("Bob");
        String email = AppHost.newEmail("paging");
        String me = AppHost.signUp(email, "secret12").getUser().uid;
        // m1 to m25 are sent in order, so the first page holds m6 to m25 and m5 is the newest
        // message outside it.
        for (int i = 1; i <= 25; i++) bob.sendText(me, "m" + i);
        // All 25 messages must be stored before logout; otherwise a short count after login would
        // say nothing about paging.
        assertTrue(Chats.await(() -> {
            EMConversation c = EMClient.getInstance().chatManager().getConversation(bob.uid);
            return c != null && c.getAllMsgCount() == 25;
        }));

        // log out and in again, as LoginActivity does
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication()), pwd = ShNative.encrypt("secret12");
        // The first argument is the UTF-8 encoding of email, device id and encrypted password
        // joined together, the same values passed separately after it.
        LoginResponse login = ApiClient.getService().loginWithAccount(UrlUtils.encodeUtf8(email + device + pwd), email, device, pwd)
                .toBlocking().first();
        SessionManager.getInstance().handleLogin(RuntimeEnvironment.getApplication(), login);

        HomeActivity home = Chats.homeOnChatTab();
        assertTrue(Chats.awaitText(home, "m25"));
        Chats.openConversation(home, 0);
        // 20 is one page: the 25 messages minus the oldest 5.
        assertTrue(Chats.await(() -> Chats.chatView(home) != null && rows(home) == 20));
        assertFalse(AppHost.texts(home).contains("m5"));

        RecyclerView list = (RecyclerView) Chats.chatView(home).findViewById(R.id.list);
        assertTrue(Chats.await(() -> {
            // Each poll scrolls another 2000 px towards the top until the older page raises the
            // count to 25.
            list.scrollBy(0, -2000); // towards the oldest
            return rows(home) == 25;
        }));
    }

    /** Message rows the open chat holds (its adapter's items without the load-more row). */
    private static int rows(HomeActivity home) {
        View chat = Chats.chatView(home);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        List<?> items = list.getAdapter() == null ? null
                : ((com.talribex.swingers.ui.activity.chat.ChatMessageAdapter) list.getAdapter()).getItems();
        int n = 0;
        // Skipping nulls leaves out the load-more entry, so 20 messages plus that entry count as
        // 20.
        if (items != null) for (Object o : items) if (o != null) n++;
        return n;
    }
}
