/*
 * Robolectric tests that browse posts through the real screens. Each test registers another user
 * with Other, posts through Posts.post, signs the app's own user up with Posts.me, and opens a
 * circle from Home with Posts.openCircle. It then drives the screen by clicks and reads the shown
 * post from timeline_content. Screens load asynchronously, so every check polls with AppHost.await
 * instead of reading once. The per-instance tag makes nicknames and contents unique, so assertions
 * match only this run's posts.
 */
package com.talribex.swingers.timeline;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.people.Other;
import com.talribex.swingers.ui.activity.photo.ZoomableImageActivity;
import com.talribex.swingers.ui.activity.timeline.CommentTimelineActivity;
import com.talribex.swingers.ui.activity.timeline.TimelineDetailActivity;
import com.talribex.swingers.ui.activity.timeline.UserTimelineActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Posts of a circle and of one user, one at a time; the VIP gate on large pictures; the end (401). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TimelineBrowseTest {
    /**
     * nanoTime modulo 1000000 keeps at most six digits; for example 123456789 % 1000000 = 456789,
     * giving "b456789".
     */
    private final String tag = "b" + System.nanoTime() % 1000000;

    @Before
    public void setUp() {
        AppHost.startApp();
    }

    /**
     * The post the detail screen currently shows; screens here show one post at a time.
     */
    private static String content(Activity screen) {
        return ((TextView) screen.findViewById(R.id.timeline_content)).getText().toString();
    }

    private static boolean shows(Activity screen, String text) throws Exception {
        // Exact match, returned through await, so an assertion on it fails if the text never
        // appears within the wait.
        return AppHost.await(() -> text.equals(content(screen)));
    }

    @Test
    public void circlePostsOneAtATimeWithCopyReportCommentAndProfile() throws Exception {
        // The poster's registration number matches the circle opened below, 4.
        Other poster = Other.register(tag + "p", "type", 4);
        Posts.post(poster, tag + " first", 7, false);
        Posts.post(poster, tag + " second", 7, false);
        Posts.me(tag, 2, false);
        Activity screen = Posts.openCircle(4);
        assertEquals(TimelineDetailActivity.class, screen.getClass());
        // The newest post shows first, and timeline_next steps to the older one.
        assertTrue(shows(screen, tag + " second"));
        screen.findViewById(R.id.timeline_next).performClick();
        assertTrue(shows(screen, tag + " first"));

        // Copy, from the long press.
        screen.findViewById(R.id.timeline_content).performLongClick();
        // pick matches a row whose adapter item, as a string, equals the label exactly.
        Posts.pick(Posts.popup(), "复制");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(tag + " first", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Report, from the menu: the server's thanks.
        AppHost.tapMenuItem(screen, R.id.menu_confirm);
        // Takes the first fragment of the support manager as the report sheet the menu item
        // opened.
        android.support.v4.app.Fragment report = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        report.getView().findViewById(R.id.ad).performClick();
        // The server's reply appears in the latest dialog, which may show only after the request
        // returns.
        assertTrue(AppHost.await(() -> Posts.showsText(Posts.dialog().getWindow().getDecorView(), "report was received")));

        // A private comment: the poster gets it as a greet about that post.
        screen.findViewById(R.id.timeline_comment).performClick();
        // The comment button starts the comment screen; follow turns that intent into a live
        // activity.
        Activity comment = AppHost.follow(AppHost.awaitStartedActivity(1000));
        assertEquals(CommentTimelineActivity.class, comment.getClass());
        ((EditText) comment.findViewById(R.id.content)).setText(tag + " nice");
        comment.findViewById(R.id.post_timeline).performClick();
        // The comment screen finishing is the sign the send went through.
        assertTrue(AppHost.await(comment::isFinishing));
        // Read as the poster, the newest greet must carry both the comment text and the post it
        // was about.
        List<TimelineGreet> greets = poster.as(() -> ApiClient.getService().fetchGreetList("").execute().body()).getList();
        assertEquals(tag + " nice", greets.get(0).content);
        assertEquals(tag + " first", greets.get(0).timeline.content);

        // The poster's profile.
        screen.findViewById(R.id.user_layout).performClick();
        Intent profile = AppHost.awaitStartedActivity(1000);
        // Only the intent is checked; the profile screen is not opened.
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void aUsersPostsFromTheProfile() throws Exception {
        Other poster = Other.register(tag + "p", "type", 1);
        Posts.post(poster, tag + " one", 7, false);
        // The anonymous post sits between the other two, so stepping from "two" straight to "one"
        // shows it was skipped.
        Posts.post(poster, tag + " hidden", 7, true);
        Posts.post(poster, tag + " two", 7, false);
        Posts.me(tag, 2, false);
        Activity circle = Posts.openCircle(1);
        assertTrue(shows(circle, tag + " two"));
        circle.findViewById(R.id.user_layout).performClick();
        Activity profile = AppHost.follow(AppHost.awaitStartedActivity(1000));
        // The profile fills in asynchronously; the timeline entry must exist before it can be
        // tapped.
        assertTrue(AppHost.await(() -> profile.findViewById(R.id.timeline) != null));
        // The result is discarded, so screens started earlier are not taken for the one the next
        // tap opens.
        AppHost.awaitStartedActivities(300);
        profile.findViewById(R.id.timeline).performClick();
        Activity posts = AppHost.follow(AppHost.awaitStartedActivity(1000));
        assertEquals(UserTimelineActivity.class, posts.getClass());
        assertTrue(shows(posts, tag + " two"));
        // The anonymous post is not among the user's own; after the last one, the end.
        posts.findViewById(R.id.timeline_next).performClick();
        assertTrue(shows(posts, tag + " one"));
        posts.findViewById(R.id.timeline_next).performClick();
        // After the last post, the next tap shows the bind-partner tip instead of another post.
        assertTrue(AppHost.await(() -> AppHost.texts(posts).contains(posts.getString(R.string.timeline_bind_partner_tip))));
    }

    @Test
    public void largePictureNeedsVipAndTheCircleEnds() throws Exception {
        Other poster = Other.register(tag + "p", "type", 2);
        Posts.post(poster, tag + " pic", 7, false);
        // The app's user is unverified and not a VIP here, which sets up the refusal below.
        String me = Posts.me(tag, 1, false);
        Activity screen = Posts.openCircle(2);
        assertTrue(shows(screen, tag + " pic"));

        // Not a VIP: the server refuses (410) and the app offers VIP; no picture opens.
        screen.findViewById(R.id.timeline_unlock).performClick();
        assertTrue(AppHost.await(() -> Other.latestDialog() != null && Posts.showsText(Other.latestDialog().getWindow().getDecorView(), "Become a VIP")));
        // Nothing may start within the wait, so the refusal opened no picture.
        assertNull(AppHost.awaitStartedActivity(500));

        // A VIP: the large picture opens.
        AppHost.grantOnServer(me, 1, 0);
        screen.findViewById(R.id.timeline_unlock).performClick();
        Intent picture = AppHost.awaitStartedActivity(5000);
        assertNotNull(picture);
        assertEquals(ZoomableImageActivity.class.getName(), picture.getComponent().getClassName());

        // Walking on to the end of the circle: the server's 401 becomes the bind-partner tip.
        String end = screen.getString(R.string.timeline_bind_partner_tip);
        // Capped at 300 taps because the shared circle may hold posts from other runs; each pass
        // waits until the shown content changes or the tip appears.
        for (int i = 0; i < 300 && !AppHost.texts(screen).contains(end); i++) {
            String shown = content(screen);
            screen.findViewById(R.id.timeline_next).performClick();
            // The await result is ignored; if it times out, the loop simply taps again.
            AppHost.await(() -> !shown.equals(content(screen)) || AppHost.texts(screen).contains(end));
        }
        // If the tip never showed within 300 taps, the test fails here.
        assertTrue(AppHost.texts(screen).contains(end));
    }
}
