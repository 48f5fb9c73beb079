/*
 * Robolectric tests that drive HomeActivity through the Home and AppHost helpers. Each test first
 * creates a signed-in account with Home.me. Some tests then place the device or grant rights on
 * the server. Each then launches Home and checks the selected tab, the visible page, the uploaded
 * location or the activity intent a tap starts. setUp calls Home.start before every test.
 * Nicknames take a numeric suffix from System.nanoTime so that runs do not reuse one fixed name.
 */
package com.talribex.swingers.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.act.SameCityUserListActivity;
import com.talribex.swingers.ui.activity.chat.ConversationFragment;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;
import com.talribex.swingers.ui.activity.setting.AwardActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.setting.SettingActivity;
import com.talribex.swingers.ui.activity.timeline.MyTimelineListActivity;
import com.talribex.swingers.ui.activity.timeline.TimelinePublicActivity;
import com.talribex.swingers.ui.activity.user.BindPartnerAccountActivity;
import com.talribex.swingers.ui.activity.user.FriendListActivity;
import com.talribex.swingers.ui.activity.user.NearbyUserActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.ui.fragment.DiscoverFragment;
import com.talribex.swingers.ui.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static com.talribex.swingers.home.Home.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home with its tabs, the location it sends, the Discover tab, the Me tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins from Home.start rather than from whatever
        // the previous test left behind.
        Home.start();
    }

    @Test
    public void homeOpensAfterLoginWithItsTabsAndBackMovesTheTaskBack() throws Exception {
        // The suffix is nanoTime mod 100000, a value from 0 to 99999. For example, nanoTime
        // 123456789 gives "tabs56789".
        Home.me("tabs" + System.nanoTime() % 100000);
        // Following the launcher intent starts the app's first screen. With a user signed in, the
        // next started activity, waited for up to 10000 ms, must be HomeActivity, or the cast
        // fails the test.
        AppHost.follow(AppHost.launcherIntent());
        HomeActivity home = (HomeActivity) AppHost.follow(AppHost.awaitStartedActivity(10000));
        ViewPager pager = home.findViewById(R.id.main_viewPager);
        // The fragments' own bars are on top: Home adds no empty bar of its own above them.
        assertNull(home.findViewById(R.id.toolbar));
        assertEquals(0, pager.getCurrentItem());
        // instantiateItem asks the pager's adapter for the page at position 0, so the page type is
        // checked without knowing how the fragments are stored.
        assertTrue(((Fragment) pager.getAdapter().instantiateItem(pager, 0)) instanceof DiscoverFragment);
        // Each row pairs a tab's view id with the pager index it must select. Clicking Me (2),
        // then Conversation (1), then Discover (0) leaves the start tab first, so every click
        // really moves the pager.
        int[][] tabs = {{R.id.main_tab_mine, 2}, {R.id.main_tab_conversation, 1}, {R.id.main_tab_discover, 0}};
        // Parallel to tabs: shown[k] is the fragment class expected at index tabs[k][1].
        Class<?>[] shown = {MeFragment.class, ConversationFragment.class, DiscoverFragment.class};
        for (int k = 0; k < tabs.length; k++) {
            home.findViewById(tabs[k][0]).performClick();
            assertEquals(tabs[k][1], pager.getCurrentItem());
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tabs[k][1]);
            assertEquals(shown[k], page.getClass());
            // The visible hint proves the pager marked the selected page as the shown one, not
            // just created it.
            assertTrue(page.getUserVisibleHint());
        }
        // Back on Home must send the task to the background and leave the activity running, not
        // finish it.
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void locationIsSavedAndSentToTheServer() throws Exception {
        Home.me("loc" + System.nanoTime() % 100000);
        // 31.25 and 121.5 are exact in binary floating point, so the == comparisons against the
        // server's copy cannot fail on rounding.
        Home.placeDevice(31.25, 121.5);
        AppHost.launch(HomeActivity.class, new Intent());
        // Waits until the server's record of this user carries both coordinates.
        assertTrue(AppHost.await(() -> AppHost.userOnServer().lat == 31.25 && AppHost.userOnServer().lng == 121.5));
        // The app keeps a current and a last location, and each one is checked here, within 1e-9.
        assertEquals(31.25, SwingersApplication.getInstance().getLocation().lat, 1e-9);
        assertEquals(121.5, SwingersApplication.getInstance().getLastLocation().lng, 1e-9);
    }

    @Test
    public void discoverBannersRoamAndPostOpenTheirScreens() throws Exception {
        String uid = Home.me("disc" + System.nanoTime() % 100000);
        // This is the same grant that, in HomeRulesTest, lifts the verification dialog on posting.
        // reloadSession makes the running app see it.
        AppHost.grantOnServer(uid, 0, 1);
        AppHost.reloadSession();
        // A placed device lets banners that need location open their screens instead of asking for
        // permission.
        Home.placeDevice(30, 100);
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        ListView banners = Home.banners(home);
        // Banner type 1, position 0, opens the nearby users screen.
        assertEquals(NearbyUserActivity.class.getName(), Home.name(Home.tapBanner(banners, 1, 0)));
        // tap returns the class name of the activity the click started.
        assertEquals(SameCityUserListActivity.class.getName(), tap(home.findViewById(R.id.roam)));

        // Post: the album hands back a picture, and the compose screen opens with it.
        Home.drain();
        home.findViewById(R.id.post_timeline).performClick();
        Home.pickPopup("从相册选择");
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        Home.drain();
        // The chooser answers with the picture under "extra_path". Home must pass that same path
        // on to the compose screen under "path".
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("extra_path", "/sdcard/p.jpg"));
        Intent compose = AppHost.awaitStartedActivity(1000);
        assertEquals(TimelinePublicActivity.class.getName(), Home.name(compose));
        assertEquals("/sdcard/p.jpg", compose.getStringExtra("path"));
    }

    @Test
    public void meTabHeaderAndRowsOpenTheirScreens() throws Exception {
        // The nickname is kept so it can be looked for on the Me tab header and on the profile.
        String nick = "me" + System.nanoTime() % 100000;
        String uid = Home.me(nick);
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.main_tab_mine).performClick();
        assertTrue(AppHost.texts(home).contains(nick));

        Home.drain();
        home.findViewById(R.id.user_header_layout).performClick();
        Activity profile = AppHost.follow(AppHost.awaitStartedActivity(1000));
        assertEquals(UserActivity.class, profile.getClass());
        // The profile fills in its text after it starts, so the test waits for the nickname rather
        // than reading it at once.
        assertTrue(AppHost.await(() -> AppHost.texts(profile).contains(nick)));
        // The "user" extra is a BaseUser, and its uid must be the signed-in account's.
        assertEquals(uid, ((com.talribex.swingers.model.entity.BaseUser) profile.getIntent().getSerializableExtra("user")).uid);

        // Each row pairs a Me tab row id with the activity class a click on it must start.
        Object[][] rows = {{R.id.partner, BindPartnerAccountActivity.class}, {R.id.verify_photo, PhotoManageActivity.class},
                {R.id.my_timeline, MyTimelineListActivity.class}, {R.id.my_focus_people, FriendListActivity.class},
                {R.id.vip, DiamondPayInfoActivity.class}, {R.id.verify, UserVerifyInfoActivity.class},
                {R.id.award, AwardActivity.class}, {R.id.setting, SettingActivity.class}};
        for (Object[] row : rows) {
            assertEquals(((Class<?>) row[1]).getName(), tap(home.findViewById((Integer) row[0])));
        }
    }
}
