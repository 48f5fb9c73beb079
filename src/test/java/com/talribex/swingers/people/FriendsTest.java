/*
 * Robolectric tests for the friend list reached from Home's Conversation tab. friend registers
 * another user, greets the signed-in account as that user and answers as the account, which the
 * tests rely on to make the two friends. openFriends walks Home → Conversation → friend button to
 * FriendListActivity. The tests check that a long press removes a friend both on screen and on the
 * server, and that the list pages at 20 and then stops.
 */
package com.talribex.swingers.people;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.FriendListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home → Conversation → friends, paged; a long press unfriends. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FriendsTest {
    private String me;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        me = AppHost.signUpAt("Me", 30, 100);
    }

    /** Another user greets me and I answer: we are friends, as the greet list makes us. */
    private Other friend(String nickname) throws Exception {
        Other other = Other.register(nickname);
        // other.as runs the call signed in as the other user, sending "hi" to me.
        other.as(() -> ApiClient.getService().greetUser("hi", 0, "", me).toBlocking().first());
        // Runs as the signed-in account, answering the other user's greeting.
        ApiClient.getService().replyGreet(other.uid).toBlocking().first();
        return other;
    }

    private FriendListActivity openFriends() throws Exception {
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        // Lets activities started while Home launches go by before the tabs are tapped.
        AppHost.awaitStartedActivities(300);
        home.findViewById(R.id.main_tab_conversation).performClick();
        // Idles the main looper so the Conversation page is in place before its friend button is
        // looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        home.findViewById(R.id.friend).performClick();
        return (FriendListActivity) AppHost.follow(AppHost.awaitStartedActivity(3000));
    }

    @Test
    public void longPressUnfriends() throws Exception {
        Other ann = friend("Ann");
        friend("Bea");
        FriendListActivity screen = openFriends();
        ListView list = screen.getListView();
        assertTrue(AppHost.await(() -> NearbyUserTest.names(list).contains("Ann") && NearbyUserTest.names(list).contains("Bea")));
        int row = NearbyUserTest.names(list).indexOf("Ann");
        // Calls the long-click listener directly, using row as both the position and the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicks item 0 of every ListView in the popup, which is the unfriend choice.
        for (View v : AppHost.allViews(popup.getContentView())) {
            if (v instanceof ListView) ((ListView) v).performItemClick(null, 0, 0);
        }
        assertTrue(AppHost.await(() -> !NearbyUserTest.names(list).contains("Ann")));
        // The friend must also be gone from the server, not only from the list.
        assertFalse(friendsOnServer().contains(ann.uid));
    }

    @Test
    public void pagesToTheEnd() throws Exception {
        // 22 friends give a first page of 20 and a second page of 2.
        for (int i = 0; i < 22; i++) friend("F" + i);
        FriendListActivity screen = openFriends();
        ListView list = screen.getListView();
        assertTrue(AppHost.await(() -> NearbyUserTest.names(list).size() == 20));
        NearbyUserTest.scrollToEnd(list);
        assertTrue(AppHost.await(() -> NearbyUserTest.names(list).size() == 22));
        // A second scroll at the end must load nothing more: the count stays 22, with no repeated
        // page.
        NearbyUserTest.scrollToEnd(list);
        AppHost.awaitStartedActivities(500);
        assertEquals(22, NearbyUserTest.names(list).size());
    }

    /**
     * Reads page 1 of the account's friends from the server and returns their uids. A null body
     * would throw here.
     */
    private static List<String> friendsOnServer() throws Exception {
        List<String> out = new ArrayList<>();
        UsersResponse r = ApiClient.getService().fetchFriends(1).execute().body();
        if (r.getUsers() != null) for (User u : r.getUsers()) out.add(u.uid);
        return out;
    }
}
