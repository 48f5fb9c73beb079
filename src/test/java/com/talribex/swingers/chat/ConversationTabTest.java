package com.talribex.swingers.chat;

import android.app.Activity;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationTabTest {

    @Before
    public void setUp() {
        AppHost.startApp();
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void conversationTabShowsUnreadAndSummary() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = AppHost.signUp(AppHost.newEmail("chat"), "secret12").getUser().uid;
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        bob.sendText(me, "hello there");
        home.findViewById(R.id.main_tab_conversation).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !AppHost.texts(home).contains("hello there")) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        System.out.println("TEXTS " + AppHost.texts(home) + " user=" + com.hyphenate.chat.EMClient.getInstance().getCurrentUser() + " conn=" + com.hyphenate.chat.EMClient.getInstance().isConnected() + " convs=" + com.hyphenate.chat.EMClient.getInstance().chatManager().getAllConversations() + " me=" + me + " bob=" + bob.uid + " acct=" + SessionManager.getInstance().getCurrentUser().easemob_account);
        assertTrue(AppHost.texts(home).contains("hello there"));
    }
}
