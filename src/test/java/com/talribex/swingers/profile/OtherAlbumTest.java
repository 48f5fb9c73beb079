/*
 * Drives another user's private album end to end on one simulated phone, switching accounts
 * between the applicant and the owner. setUp registers Bob with two photos through his own token,
 * then signs Ann up with one photo, leaving Ann's session active. bobsAlbum opens Bob's photos
 * from his profile for whoever is logged in, and bobSeesRequest logs Bob in to answer the request.
 * The tests then check the timed viewer after approval, its screenshot warning and report, and a
 * refused or impossible application.
 */
package com.talribex.swingers.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.photo.ZoomableImageActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.ui.activity.user.photo.UserPhotoDetailActivity;
import com.talribex.swingers.util.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Another user's album: apply, the owner approves or refuses, the photo in the timed viewer. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OtherAlbumTest {
    /**
     * Holds Bob's uid at index 0 and his token at index 1, as Me.other returns them.
     */
    private String[] bob;
    private String bobEmail, annUid, annEmail;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        bobEmail = AppHost.newEmail("bob");
        bob = Me.other(bobEmail, "Bob");
        // Runs under Bob's token, so both photos land in Bob's album rather than Ann's.
        Me.as(bob, () -> {
            Me.addPhoto();
            Me.addPhoto();
            return null;
        });
        // signUp leaves Ann as the session user, so the photo added next is hers; annEmail is kept
        // for logging her back in later.
        annUid = Me.signUp("Ann");
        annEmail = Me.email;
        Me.addPhoto();
    }

    /**
     * Gives Navigator an activity to start from and waits for its own startup activities to
     * settle.
     */
    private static Activity home() {
        Activity home = AppHost.launch(com.talribex.swingers.ui.activity.HomeActivity.class, new Intent());
        AppHost.awaitStartedActivities(300);
        return home;
    }

    /**
     * A User carrying only the uid is enough for the Navigator calls that use it here.
     */
    private static User user(String uid) {
        User u = new User();
        u.uid = uid;
        return u;
    }

    /** Bob's profile (as a user row opens it) → Photos. */
    private Activity bobsAlbum() throws Exception {
        Navigator.openUserProfile(home(), user(bob[0]));
        Activity profile = AppHost.followNext();
        assertEquals(UserActivity.class, profile.getClass());
        assertTrue(AppHost.await(() -> profile.findViewById(R.id.photo) != null));
        Activity album = AppHost.open(profile, R.id.photo);
        assertEquals(UserPhotoDetailActivity.class, album.getClass());
        // The list must be both visible and bound to an adapter before a test can tap its rows or
        // read the apply button state.
        assertTrue(AppHost.await(() -> album.findViewById(R.id.photo_recycler_view).isShown()
                && ((RecyclerView) album.findViewById(R.id.photo_recycler_view)).getAdapter() != null));
        return album;
    }

    /** Bob, on this phone, opens Ann's album from the apply notice (Navigator.openUserPhotoDetail). */
    private Activity bobSeesRequest() throws Exception {
        Me.become(bobEmail);
        // Bob opens Ann's album, where a pending request shows the process layout with agree and
        // refuse buttons.
        Navigator.openUserPhotoDetail(home(), user(annUid));
        Activity owner = AppHost.followNext();
        assertTrue(AppHost.await(() -> owner.findViewById(R.id.process_layout).isShown()));
        return owner;
    }

    private static Button applyButton(Activity album) {
        return album.findViewById(R.id.apply_btn);
    }

    private static void tapPhoto(Activity album, int position) {
        RecyclerView list = album.findViewById(R.id.photo_recycler_view);
        // Without a measure and layout pass the RecyclerView has no child views and getChildAt
        // returns null; 480x800 is just a size large enough to lay out the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).performClick();
    }

    /** Ann applies, Bob approves, Ann taps a photo: the viewer's intent. */
    private Intent applyApproveAndTap() throws Exception {
        Activity album = bobsAlbum();
        assertEquals("Apply to see", applyButton(album).getText().toString());
        applyButton(album).performClick();
        // After applying, the button text changes and the button disables, so a second application
        // cannot be sent while one is pending.
        assertTrue(AppHost.await(() -> "Waiting for approval".equals(applyButton(album).getText().toString())));
        assertFalse(applyButton(album).isEnabled());

        Activity owner = bobSeesRequest();
        owner.findViewById(R.id.agree_btn).performClick();
        // The process layout hides once Bob's answer has been handled.
        assertTrue(AppHost.await(() -> !owner.findViewById(R.id.process_layout).isShown()));

        // Ann logs back in on the same phone to see the album with access granted.
        Me.become(annEmail);
        Activity granted = bobsAlbum();
        // The browse tip shows only once access is granted, so it marks that the approval reached
        // Ann's view.
        assertTrue(AppHost.await(() -> granted.findViewById(R.id.browse_tip_layout).isShown()));
        tapPhoto(granted, 0);
        Intent viewer = AppHost.awaitStartedActivity(5000);
        assertEquals(ZoomableImageActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer;
    }

    @Test
    public void applyApprovedThenPhotoOpensInTheTimedViewer() throws Exception {
        // The viewer receives an ImageBrowseParam: it has a timer, points at a file on the test
        // server, and names Bob as the photo owner.
        ImageBrowseParam param = applyApproveAndTap().getParcelableExtra("param");
        assertTrue(param.hasTimer);
        assertTrue(param.uri.toString(), param.uri.toString().startsWith(AppHost.serverUrl() + "files/"));
        assertEquals(bob[0], param.tuid);
    }

    /** The timed viewer warns about screenshots and reports one to the owner. */
    @Test
    public void timedViewerWarnsAndReportsAScreenshot() throws Exception {
        // An empty image store, so the only row the viewer can see later is the screenshot
        // inserted below.
        Media.install();
        // Fresco decodes under the host only from Java buffers (no native memory chunks).
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        Activity viewer = AppHost.follow(applyApproveAndTap());
        assertEquals(ZoomableImageActivity.class, viewer.getClass());
        // The viewer opens with a notice dialog whose text is checked against a fixed string; its
        // right button dismisses it.
        Dialog notice = Me.dialog();
        assertTrue(Me.texts(notice).contains("\u6e29\u99a8\u63d0\u793a\uff1a\u8bf7\u52ff\u622a\u5c4f"));
        notice.findViewById(R.id.dialog_alert_right).performClick();
        ShadowLooper.idleMainLooper();
        // The host shows the view (Robolectric leaves the window's visibility aggregate unset).
        ((com.facebook.drawee.view.DraweeView<?>) viewer.findViewById(R.id.zoomable_image)).onVisibilityAggregated(true);
        // Loaded: the watermark names me, the countdown runs my own viewing time, then the viewer closes.
        assertTrue(AppHost.await(() -> viewer.findViewById(R.id.watermark_layout).isShown()));
        com.talribex.swingers.model.entity.User me = com.talribex.swingers.util.SessionManager.getInstance().getCurrentUser();
        assertTrue(((TextView) viewer.findViewById(R.id.browser)).getText().toString().contains("Ann/" + annUid));
        // The countdown starts at the current user's pt value, the number of seconds Ann may view
        // the photo.
        assertEquals(String.valueOf(me.pt), ((TextView) viewer.findViewById(R.id.time)).getText().toString());

        // A screenshot lands in the MediaStore while the photo is shown.
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.DATA, "/sdcard/Pictures/Screenshots/Screenshot_1.png");
        shot.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Dated three seconds ahead of now, so the screenshot counts as added after the viewer
        // opened.
        shot.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + 3);
        android.net.Uri row = viewer.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        // The system tells every observer of the images (Robolectric keeps them per resolver).
        viewer.getContentResolver().notifyChange(row, null);
        // The warning dialog shows the chat screenshot tip, and the next check waits for the
        // report to reach Bob's chat messages on the server.
        assertTrue(AppHost.await(() -> Me.texts(ShadowDialog.getLatestDialog()).contains(viewer.getString(R.string.chat_screenshot_tip))));
        assertTrue(AppHost.await(() -> Me.chatTexts(bob[0]).toString().contains("Ann took a screenshot of your photo.")));
        // Advances the main looper clock one second past the viewing time, e.g. pt of 10 runs 11
        // seconds, so the countdown expires and the viewer closes.
        ShadowLooper.idleMainLooper(me.pt + 1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void refusedApplyCanBeMadeAgainAndNeedsOwnPhotos() throws Exception {
        // Ann applies here without waiting on the button text, only on it disabling.
        Activity album = bobsAlbum();
        applyButton(album).performClick();
        assertTrue(AppHost.await(() -> !applyButton(album).isEnabled()));
        // Opened again while waiting: still waiting.
        assertEquals("Waiting for approval", applyButton(bobsAlbum()).getText().toString());

        Activity owner = bobSeesRequest();
        owner.findViewById(R.id.refuse_btn).performClick();
        // Refusing closes Bob's screen, while approving in the earlier flow only hid the process
        // layout.
        assertTrue(AppHost.await(owner::isFinishing));

        Me.become(annEmail);
        Activity again = bobsAlbum();
        // After a refusal the button reads "Apply to see" again and is enabled, so Ann can apply a
        // second time.
        assertEquals("Apply to see", applyButton(again).getText().toString());
        assertTrue(applyButton(again).isEnabled());

        // Without photos of one's own, applying asks for an upload first.
        Me.signUp("Cy");
        // Cy's fresh session has no photos of its own, and applying brings up a dialog instead of
        // sending the request.
        Activity empty = bobsAlbum();
        applyButton(empty).performClick();
        assertTrue(Me.texts(Me.dialog()).contains("No views left for private photos. Become VIP for more"));
    }
}
