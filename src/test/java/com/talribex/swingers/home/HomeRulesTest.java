/*
 * Robolectric tests for the conditions behind Home's actions. They cover the location permission
 * flow and what is sent before and after it is granted, and what each banner type does with and
 * without location or a nickname. They also cover the verification gate and camera path for
 * posting, hiding the VIP row when the build is newer than the server's release, and the lock
 * icon's setup, menu and drawable. setUp calls Home.start and turns the app lock off before each
 * test, and dialogSays reads the text of the latest shown dialog.
 */
package com.talribex.swingers.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.ui.activity.act.NearbyActActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchActivity;
import com.talribex.swingers.ui.activity.setting.LockActivity;
import com.talribex.swingers.ui.activity.setting.LockPasswordSettingActivity;
import com.talribex.swingers.ui.activity.timeline.TimelineDetailActivity;
import com.talribex.swingers.ui.activity.timeline.TimelinePublicActivity;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.UpdateManager;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.util.photo.PhotoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under Home's jobs (location permission, banner types, posting, review mode, the lock icon). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeRulesTest {

    @Before
    public void setUp() throws Exception {
        Home.start();
        // AppLockManager is a shared singleton, and the lock test turns it on. Disabling it here
        // keeps a lock from one test from covering Home in the next.
        AppLockManager.getInstance().disableLock();
    }

    /**
     * True only when the latest dialog exists, is showing, and any TextView under its decor view
     * has exactly the text of resource text. A missing or dismissed dialog gives false.
     */
    private static boolean dialogSays(int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppHost.allViews(d.getWindow().getDecorView()).stream().anyMatch(v -> v instanceof android.widget.TextView
                && RuntimeEnvironment.getApplication().getString(text).equals(((android.widget.TextView) v).getText().toString()));
    }

    @Test
    public void withoutLocationPermissionZeroIsSentUntilThePersonGrantsIt() throws Exception {
        Home.me("noloc" + System.nanoTime() % 100000);
        // Seeds the server with a nonzero location (10.0, 20.0) first. The later wait for 0/0 then
        // proves the app actively sent zeros instead of leaving the server's default.
        ApiClient.getService().updateLocation(UrlUtils.encodeUtf8("10.020.0"), 10.0, 20.0).toBlocking().first();
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        assertTrue(AppHost.await(() -> AppHost.userOnServer().lat == 0 && AppHost.userOnServer().lng == 0));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Request code 11 is the same code the test later hands back to
        // onRequestPermissionsResult.
        assertEquals(11, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The person allows it: the device's location goes out.
        Home.placeDevice(40.5, 116.25);
        // Builds a result array the same length as the request, every entry PERMISSION_GRANTED, as
        // if the person allowed every permission asked for.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Calls the callback directly, as Android would after the permission dialog.
        home.onRequestPermissionsResult(11, asked.requestedPermissions, granted);
        assertTrue(AppHost.await(() -> AppHost.userOnServer().lat == 40.5 && AppHost.userOnServer().lng == 116.25));
    }

    @Test
    public void eachBannerTypeOpensItsScreenOrAsksForLocation() throws Exception {
        Home.me("types" + System.nanoTime() % 100000);
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        ListView banners = Home.banners(home);

        // Without location permission: people, circles and acts send the permission broadcast, and Home asks.
        for (int[] t : new int[][]{{1, 0}, {3, 2}, {4, 0}}) {
            // Keeping the previous request lets assertNotSame prove this tap made a new request,
            // not the one made at launch.
            ShadowActivity.PermissionsRequest before = shadowOf(home).getLastRequestedPermission();
            // tapBanner returns null when the tap started no activity.
            assertNull(Home.tapBanner(banners, t[0], t[1]));
            assertNotSame(before, shadowOf(home).getLastRequestedPermission());
            assertEquals(11, shadowOf(home).getLastRequestedPermission().requestCode);
        }
        Intent web = Home.tapBanner(banners, 0, 0);
        assertEquals(WebViewActivity.class.getName(), Home.name(web));
        assertTrue(web.getStringExtra("url").endsWith("?g=SWG&m=Html&a=help"));
        // Type 2 opens its screen even without location permission.
        assertEquals(VoiceMatchActivity.class.getName(), Home.name(Home.tapBanner(banners, 2, 0)));

        // With it: each opens its screen; a circle opens the timeline of its type under its title.
        Home.placeDevice(30, 100);
        // Type 3 at position 4 passes type 4 and that position's title, "Single women", to the
        // timeline screen.
        Intent circle = Home.tapBanner(banners, 3, 4);
        assertEquals(TimelineDetailActivity.class.getName(), Home.name(circle));
        assertEquals(4, circle.getIntExtra("type", 0));
        assertEquals("Single women", circle.getStringExtra("title"));
        assertEquals(NearbyActActivity.class.getName(), Home.name(Home.tapBanner(banners, 4, 0)));
    }

    @Test
    public void withoutANicknameOnlyTheWebBannerOpens() throws Exception {
        // The account is created by email only, so it has no nickname.
        AppHost.signUp(AppHost.newEmail("nonick"), "secret12");
        Home.placeDevice(30, 100);
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        ListView banners = Home.banners(home);
        // Every type except 0 must start nothing and show fill_info_first. Dismissing each dialog
        // matters: if the next tap showed none, the latest dialog would be this dismissed one, and
        // dialogSays would return false.
        for (int type : new int[]{1, 2, 3, 4}) {
            assertNull(Home.tapBanner(banners, type, 1));
            assertTrue(dialogSays(R.string.fill_info_first));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Type 0, the web page, still opens without a nickname.
        assertEquals(WebViewActivity.class.getName(), Home.name(Home.tapBanner(banners, 0, 0)));
    }

    @Test
    public void postingNeedsVerificationAndTheCameraPictureGoesToCompose() throws Exception {
        String uid = Home.me("cam" + System.nanoTime() % 100000);
        Home.placeDevice(30, 100);
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        // Before the grant, tapping post starts nothing and shows the verification dialog.
        assertNull(Home.tap(home.findViewById(R.id.post_timeline)));
        assertTrue(dialogSays(R.string.verify_to_post_timeline));

        AppHost.grantOnServer(uid, 0, 1);
        AppHost.reloadSession();
        home.findViewById(R.id.post_timeline).performClick();
        Home.pickPopup("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Home.drain();
        // The camera result carries no data. Home must still pass the path from
        // PhotoHelper.getChatImagePath on to compose.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent compose = Home.opened();
        assertEquals(TimelinePublicActivity.class.getName(), Home.name(compose));
        assertEquals(PhotoHelper.getChatImagePath(home), compose.getStringExtra("path"));
    }

    @Test
    public void theVipRowIsHiddenInReviewMode() throws Exception {
        // This build is newer than the server's release: a build in app-store review.
        AppHost.serverWithRelease(String.valueOf(DensityUtil.getVersionCode(RuntimeEnvironment.getApplication()) - 1));
        // For example, a build with version code 42 meets a server release of "41".
        Home.me("review" + System.nanoTime() % 100000);
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        // Waits until UpdateManager has handled the server's release before opening the Me tab, so
        // the rows are drawn with that result.
        assertTrue(AppHost.await(() -> UpdateManager.getInstance().isUpdateAvailable()));
        home.findViewById(R.id.main_tab_mine).performClick();
        assertFalse(home.findViewById(R.id.vip).isShown());
        // The verify row staying visible proves that only the VIP row is hidden, not the whole
        // section.
        assertTrue(home.findViewById(R.id.verify).isShown());
    }

    /**
     * Returns the resource id the lock ImageView's drawable was created from, so it can be
     * compared with R.drawable ids.
     */
    private static int lockIcon(HomeActivity home) {
        return shadowOf(((ImageView) home.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theLockIconOpensTheSetupOrItsMenuAndShowsTheState() throws Exception {
        Home.me("lock" + System.nanoTime() % 100000);
        // Built with an ActivityController instead of AppHost.launch, so the test can pause and
        // resume Home later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().visible();
        HomeActivity home = controller.get();
        home.findViewById(R.id.main_tab_mine).performClick();
        assertEquals(R.drawable.ic_lock_open_24dp, lockIcon(home));

        // Off: the setup opens; once a code is set there, coming back shows the closed lock.
        assertEquals(LockPasswordSettingActivity.class.getName(), Home.tap(home.findViewById(R.id.lock)));
        // Writes a code straight to prefs and reloads the manager, standing in for finishing the
        // setup screen.
        AppPrefs.getPrefs().setLockPsw("1357");
        AppLockManager.getInstance().reloadSettings();
        // Pause then resume mimics coming back from the setup, which is when Home redraws the
        // icon.
        controller.pause().resume();
        assertEquals(R.drawable.ic_lock_24dp, lockIcon(home));

        // On: a menu to change the code, lock now, or remove the lock.
        Home.tap(home.findViewById(R.id.lock));
        Home.pickPopup("修改密码");
        assertEquals(LockPasswordSettingActivity.class.getName(), Home.name(Home.opened()));
        Home.tap(home.findViewById(R.id.lock));
        Home.pickPopup("锁定应用");
        assertEquals(LockActivity.class.getName(), Home.name(Home.opened()));
        Home.tap(home.findViewById(R.id.lock));
        Home.pickPopup("移除锁");
        // Removing the lock switches it off and restores the open icon at once, with no resume
        // needed.
        assertFalse(AppLockManager.getInstance().isLockEnabled());
        assertEquals(R.drawable.ic_lock_open_24dp, lockIcon(home));
    }
}
