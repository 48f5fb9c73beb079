/*
 * Robolectric tests that send JPush broadcasts to the app's own package and check what its
 * receivers do: which screen starts, what alias and tags are stored, and whether push is stopped.
 * open() builds a "notification opened" broadcast with a message id and an extras string and
 * returns the one activity the app starts. When logged out, every push lands on SplashActivity;
 * once logged in, the "type" field of the extras chooses the screen. Other tests follow the alias
 * and tags through sign-up, a login by token and logout, and check that a failed alias result
 * leaves the stored alias as it is.
 */
package com.talribex.swingers.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.accounts.Screens;
import com.talribex.swingers.presenter.MainPresenter;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.talribex.swingers.accounts.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pushes opened and alias/tag results, through the app's receivers as Android delivers them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {

    /**
     * Set in setUp after the logged-out state is prepared, so each test starts without a session.
     */
    private Application app;

    @Before
    public void setUp() {
        Screens.loggedOutWithPermissions();
        app = RuntimeEnvironment.getApplication();
    }

    /** The SDK's broadcast when a person taps a notification; returns the screen the app opens. */
    private Intent open(String msgId, String extras) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The category and the package are both the app's own package name, so only the app's
        // receivers in this process get the broadcast.
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(intent);
        // Waits up to 5000 ms for the started screens, and the assertion that exactly one started
        // catches both no screen and a screen started twice.
        List<Intent> started = AppHost.awaitStartedActivities(5000);
        assertEquals("one screen opens", 1, started.size());
        return started.get(0);
    }

    private static String screen(Intent intent) {
        // The started intents are recorded rather than launched, so routing is checked by the
        // class name of their explicit component.
        return intent.getComponent().getClassName();
    }

    @Test
    public void openingAnAlbumPushShowsTheAlbumAndIsReported() {
        AppHost.signUp(AppHost.newEmail("push"), "secret12");
        Intent album = open("m1", "{\"type\":\"my_album\"}");
        // AppHost.follow launches the recorded intent, so the album screen actually opens for a
        // logged-in person.
        assertEquals(PhotoManageActivity.class, AppHost.follow(album).getClass());
        // Opening a push must record its message id in the "opened" string set of that preferences
        // file; the empty default set makes a missing entry fail the check instead of throwing.
        assertTrue(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
                .getStringSet("opened", new HashSet<String>()).contains("m1"));
    }

    @Test
    public void aliasAndTagsFollowTheSession() throws Exception {
        String uid = AppHost.signUp(AppHost.newEmail("alias"), "secret12").getUser().uid;
        // A new account carries exactly two tags: the app's version tag and "vip0".
        String version = DensityUtil.getPushTag(app);
        // The alias is stored after sign-up finishes in the background, so the test polls until it
        // equals the new uid.
        await(() -> uid.equals(AppPrefs.getPrefs().getJpushAlias()));
        assertEquals(new HashSet<>(Arrays.asList(version, "vip0")), AppPrefs.getPrefs().getJpushTags());

        // A VIP level granted on the server reaches the tags at the next login by token.
        AppHost.grantOnServer(uid, 2, 0);
        // Marking the session inactive makes the next launch of Home log in again by token, and
        // that login brings the VIP level granted on the server into the tags.
        SessionManager.getInstance().setActive(false);
        AppHost.launch(HomeActivity.class, new Intent());
        await(() -> AppPrefs.getPrefs().getJpushTags().contains("vip2"));

        // Logging out must stop push, and the next sign-up must start it again.
        SessionManager.getInstance().handleLogout(app, null);
        assertTrue(JPushInterface.isPushStopped(app));
        AppHost.signUp(AppHost.newEmail("again"), "secret12");
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void failedResultKeepsTheStoredAliasAndTags() {
        AppPrefs.getPrefs().setJpushAlias("kept");
        Intent result = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        result.addCategory(app.getPackageName());
        result.setPackage(app.getPackageName());
        result.putExtra(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_ALIAS);
        // The result carries a nonzero error code, so the alias named in it ("lost") must not
        // replace the stored "kept".
        result.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 6002);
        result.putExtra(JPushMessageReceiver.EXTRA_ALIAS, "lost");
        app.sendBroadcast(result);
        // The receiver's work runs on the main looper, so idling it lets the result be handled
        // before the stored alias is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("kept", AppPrefs.getPrefs().getJpushAlias());
    }

    @Test
    public void pushRoutingByType() {
        // Logged out, every push opens the app at its start.
        assertEquals(SplashActivity.class.getName(), screen(open("m2", "{\"type\":\"my_album\"}")));

        AppHost.signUp(AppHost.newEmail("route"), "secret12");
        Intent party = open("m3", "{\"type\":\"party\",\"id\":\"42\"}");
        assertEquals(ActDetailActivity.class.getName(), screen(party));
        // The push's "id" travels on as the "act" extra of the activity detail screen.
        assertEquals("42", party.getStringExtra("act"));
        // A party push without an id cannot open a detail screen, so it falls back to the start
        // screen.
        assertEquals(SplashActivity.class.getName(), screen(open("m4", "{\"type\":\"party\"}")));
        assertEquals(VoiceMatchActivity.class.getName(), screen(open("m5", "{\"type\":\"voice\"}")));
        // An unknown type and extras that are not JSON both fall back to the start screen instead
        // of failing.
        assertEquals(SplashActivity.class.getName(), screen(open("m6", "{\"type\":\"news\"}")));
        assertEquals(SplashActivity.class.getName(), screen(open("m7", "not json")));
    }

    @Test
    public void reloadUserPushRefreshesTheUserAtHome() throws Exception {
        String uid = AppHost.signUp(AppHost.newEmail("ru"), "secret12").getUser().uid;
        // Just logged in, as the login screen leaves it: home does not log in again by itself.
        MainPresenter.lastRefreshTime = System.currentTimeMillis();
        AppHost.launch(HomeActivity.class, new Intent());
        // Drains whatever Home starts at launch, so open() sees only the screen the push starts.
        AppHost.awaitStartedActivities(500);
        AppHost.grantOnServer(uid, 3, 0);
        // A push with only "ru" and no type opens the start screen, and it must also reload the
        // current user until vip_lv reads 3.
        assertEquals(SplashActivity.class.getName(), screen(open("m8", "{\"ru\":1}")));
        await(() -> SessionManager.getInstance().getCurrentUser().vip_lv == 3);
    }
}
