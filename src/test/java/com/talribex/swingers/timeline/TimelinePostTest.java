/*
 * Robolectric tests that drive the timeline post flow against the app started by AppHost. Each
 * test opens the prepare screen through its intent action and follows the picture choice into the
 * compose screen; one test also checks what other registered users then read back from the server.
 * openByAction keeps each controller in the static OPEN map, and destroyed asserts the activity
 * finished before taking it out, so every screen opened that way needs exactly one matching
 * destroyed call. startPost chains both and returns the intent the prepare screen started last.
 */
package com.talribex.swingers.timeline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.model.response.TimelineDetailResponse;
import com.talribex.swingers.people.Other;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;
import com.talribex.swingers.ui.activity.timeline.PreparePublicTimelineActivity;
import com.talribex.swingers.ui.activity.timeline.TimelineAllowSeeActivity;
import com.talribex.swingers.ui.activity.timeline.TimelinePublicActivity;
import com.talribex.swingers.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start a post, compose it, send it; the verified gate and the audience bits. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TimelinePostTest {
    /**
     * Marks this run's users and post text. For example, a nanoTime of 5123456789 gives 5123456789
     * % 1000000 = 456789, so tag is "t456789", always with a number between 0 and 999999. The
     * content and nickname assertions compare against it.
     */
    private final String tag = "t" + System.nanoTime() % 1000000;

    @Before
    public void setUp() {
        AppHost.startApp();
    }

    /** The post screen as the task list or another app opens it: by its action. */
    private static Activity openByAction() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the screen starts with both storage permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent("com.talribex.swingers.action_timeline");
        // Resolving through the package manager checks that the manifest declares a screen for
        // this action; if none does, info is null and the next line throws.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // buildActivity needs an explicit component, so the resolved class is set on the same
        // intent the screen receives.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        ActivityController<PreparePublicTimelineActivity> screen = Robolectric.buildActivity(PreparePublicTimelineActivity.class, intent).setup().visible();
        // Runs work the screen posted while starting, such as a dialog, before the caller looks
        // for it.
        ShadowLooper.idleMainLooper();
        // Kept so destroyed can later drive this same controller through the rest of the
        // lifecycle.
        OPEN.put(screen.get(), screen);
        return screen.get();
    }

    /**
     * Screens opened by openByAction that destroyed has not yet taken down; static because both
     * helpers are static.
     */
    private static final java.util.Map<Activity, ActivityController<?>> OPEN = new java.util.HashMap<>();

    /** It has finished; the system destroys it. */
    private static void destroyed(Activity finished) {
        ShadowLooper.idleMainLooper();
        // Fails unless the screen finished itself once the looper has run.
        assertTrue(finished.isFinishing());
        // An activity not opened through openByAction makes remove return null and this throw a
        // NullPointerException; pause, stop, destroy is the order a device uses.
        OPEN.remove(finished).pause().stop().destroy();
    }

    /** Up to the compose screen: the album is chosen and hands back a picture. */
    private static Intent startPost(String picture) {
        Activity prepare = openByAction();
        assertEquals(PreparePublicTimelineActivity.class, prepare.getClass());
        // Taps the album entry of the dialog the prepare screen shows on opening.
        Posts.pick(Posts.dialog().getWindow().getDecorView(), "从相册选择");
        ShadowActivity.IntentForResult chooser = shadowOf(prepare).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // Robolectric doesn't run the chooser, so its result is delivered by hand, with the
        // picture path under extra_path.
        shadowOf(prepare).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("extra_path", picture));
        destroyed(prepare);
        // Compose is expected as the last activity started; if nothing starts within two seconds,
        // get(-1) throws.
        java.util.List<Intent> started = AppHost.awaitStartedActivities(2000);
        return started.get(started.size() - 1);
    }

    @Test
    public void startPostOpensComposeWithThePickedPicture() throws Exception {
        // Signs in as a verified user; onlyVerifiedUsersPost passes false for the unverified case.
        Posts.me(tag, 2, true);
        String picture = Posts.picture("album");
        Intent compose = startPost(picture);
        assertEquals(TimelinePublicActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(picture, compose.getStringExtra("path"));

        // The camera: it writes where the app asked, and compose gets that file.
        Activity prepare = openByAction();
        Posts.pick(Posts.dialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(prepare).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The path the prepare screen chose for the photo; copying the album picture there plays
        // the camera's part.
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(new java.io.File(picture).toPath(), new java.io.File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3)); // the person takes the photo
        // With EXTRA_OUTPUT set the camera returns no data, so the result carries a null intent
        // and the app has to read the file at output.
        shadowOf(prepare).receiveResult(camera.intent, Activity.RESULT_OK, null);
        destroyed(prepare);
        List<Intent> started = AppHost.awaitStartedActivities(2000);
        assertEquals(output.getPath(), started.get(started.size() - 1).getStringExtra("path"));
    }

    @Test
    public void composeSendsTextEmoticonAudienceAndAnonymityThenHome() throws Exception {
        Other woman = Other.register(tag + "w", "type", 4);
        Other couple = Other.register(tag + "c", "type", 1);
        Posts.me(tag, 2, true);
        TimelinePublicActivity compose = (TimelinePublicActivity) AppHost.follow(startPost(Posts.picture("mine")));
        // A dialog appears on entering compose; tapping its do-not-show-again text closes it
        // before the text field is used.
        Posts.tapText(Posts.dialog().getWindow().getDecorView(), compose.getString(R.string.do_not_show_again));

        EditText text = compose.findViewById(R.id.timeline_content);
        text.setText(tag + " hello ");
        // The caret goes to the end so the emoticon lands after the text; the post is then
        // expected as tag + " hello " + face, for example "t456789 hello " followed by the
        // emoticon.
        text.setSelection(text.length());
        String face = Posts.pickFirstFace(compose, text);
        assertTrue(face.length() > 0);

        compose.findViewById(R.id.timeline_allow_see_layout).performClick();
        ShadowActivity.IntentForResult see = shadowOf(compose).getNextStartedActivityForResult();
        TimelineAllowSeeActivity allow = (TimelineAllowSeeActivity) AppHost.follow(see.intent);
        allow.findViewById(R.id.cp).performClick();
        ShadowLooper.idleMainLooper(); // one tap per frame (ButterKnife drops a second click in the same one)
        allow.findViewById(R.id.done).performClick();
        // Results don't pass between Robolectric activities by themselves, so the audience
        // screen's result code and intent are handed to compose.
        shadowOf(compose).receiveResult(see.intent, shadowOf(allow).getResultCode(), shadowOf(allow).getResultIntent());
        assertEquals("单男 单女", ((TextView) compose.findViewById(R.id.timeline_allow_see)).getText().toString().trim());
        // Another frame before the next tap, for the same reason as after the audience tap above.
        ShadowLooper.idleMainLooper();
        compose.findViewById(R.id.timeline_anonymous_layout).performClick();
        AppHost.awaitStartedActivities(100); // the audience screen, already followed
        compose.findViewById(R.id.post_timeline).performClick();
        // Sending goes to the server, hence the ten-second wait for Home.
        Intent home = AppHost.awaitStartedActivity(10000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // A single woman sees it in the single men's circle, anonymous, with its picture; a couple does not.
        Timeline seen = Posts.firstOfCircle(woman, 2).getTimeline();
        assertEquals(tag + " hello " + face, seen.content);
        assertTrue(seen.is_anonymous);
        // An anonymous post shows a name other than the poster's own nickname.
        assertNotEquals(tag, seen.user.nickname);
        assertEquals(1, seen.min_picture_urls.size());
        TimelineDetailResponse other = Posts.firstOfCircle(couple, 2);
        // Passes whether the couple's circle is empty or leads with some other post.
        assertTrue(other.getTimeline() == null || !seen.timeline_id.equals(other.getTimeline().timeline_id));
    }

    @Test
    public void onlyVerifiedUsersPost() throws Exception {
        // Logged out: the login screen.
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
        // With no session the prepare screen finishes at once and the login screen starts.
        Activity prepare = openByAction();
        destroyed(prepare);
        assertEquals("com.talribex.swingers.ui.activity.user.account.LoginActivity",
                AppHost.awaitStartedActivity(1000).getComponent().getClassName());

        // Not verified: the prompt, and the screen closes with it.
        String uid = Posts.me(tag, 2, false);
        prepare = openByAction();
        // This prompt appears in place of the picture-source dialog.
        assertTrue(Posts.showsText(Posts.dialog().getWindow().getDecorView(), prepare.getString(R.string.verify_to_post_timeline)));
        Posts.dialog().dismiss();
        destroyed(prepare);

        // Verified when the screen opened, no more when sending: the server refuses (409), the app prompts.
        AppHost.grantOnServer(uid, 0, 1);
        AppHost.reloadSession();
        TimelinePublicActivity compose = (TimelinePublicActivity) AppHost.follow(startPost(Posts.picture("gate")));
        AppHost.grantOnServer(uid, 0, 0);
        ((EditText) compose.findViewById(R.id.timeline_content)).setText(tag);
        // Remembered so that the wait below only succeeds on a dialog shown after the send.
        Dialog before = Posts.dialog();
        compose.findViewById(R.id.post_timeline).performClick();
        assertTrue(AppHost.await(() -> Posts.dialog() != before && Posts.dialog().isShowing()));
        // No screen starts within 300 ms: compose stays open and Home doesn't open.
        assertNull(AppHost.awaitStartedActivity(300));
        // Read as a newly registered user from the same circle; the refused post must not be the
        // newest there.
        Timeline newest = Posts.firstOfCircle(Other.register(tag + "w", "type", 4), 2).getTimeline();
        assertTrue(newest == null || !tag.equals(newest.content));
    }
}
