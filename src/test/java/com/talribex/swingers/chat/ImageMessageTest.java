/*
 * Drives the app's chat screen under Robolectric to check image messages, with a second registered
 * account, Peer, on the other end. Each test starts logged out, signs up, opens a chat with the
 * peer, and then gets an image into the chat. The first test sends a file from the cache directory
 * through the chooser result; the second has the peer post an uploaded file over the relay. The
 * picture row is then tapped before and after a "read" receipt, to check that the viewer opens the
 * first time and not after. Chats.idle and the await helpers give the app's background work time
 * between steps.
 */
package com.talribex.swingers.chat;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.photo.ZoomableImageActivity;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images from the gallery, and burn after reading. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImageMessageTest {
    /**
     * Fixed image bytes that are written to disk or uploaded; every download is compared with them
     * byte for byte, and ShareImageTest reuses the same array.
     */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    @Before
    public void setUp() {
        // A logged-out start lets signUp create a fresh account and session for each test.
        Chats.startLoggedOut();
    }

    /** The image row's picture views of the open chat, in layout order (newest first). */
    private static View image(HomeActivity home, int index) {
        return Chats.all(Chats.chatView(home), R.id.image).get(index);
    }

    @Test
    public void sendsAnImageFromTheGallery() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("image");
        HomeActivity home = Chats.homeOnChatTab();
        View chat = Chats.openChatWith(bob, me, home);
        // The picked file is put in the app's cache directory, so the app can read it by the path
        // the chooser result reports.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PNG);
        }

        View bar = chat.findViewById(R.id.input_bar);
        // The image button is clicked only after the more panel has been opened and the looper
        // idled for 100 ms.
        bar.findViewById(R.id.more).performClick();
        Chats.idle(100);
        bar.findViewById(R.id.image_choose).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        shadowOf(home).getNextStartedActivity(); // the same start, in the other list
        // the chooser hands back the picked file
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("extra_path", photo.getPath()));
        Chats.idle(300);
        // The click on the latest dialog's title_menu view is what sends the image; without it,
        // bob.await would come back null once it times out.
        ShadowDialog.getLatestDialog().findViewById(R.id.title_menu).performClick();

        JSONObject got = bob.await("image");
        assertNotNull(got);
        // The relay message's body is itself a JSON string, hence the second parse; its url names
        // the stored upload.
        String url = new JSONObject(got.getString("body")).getString("url");
        assertArrayEquals(PNG, Peer.download(url));

        // the sender may look at it until Bob has opened it; then it is destroyed for both
        image(home, 0).performClick();
        // Because the chooser start was already drained from this list, the activity read here is
        // the one the tap started.
        assertEquals(ZoomableImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        bob.ack(got.getString("msg_id"), "read");
        // 1500 ms gives the app time to take in Bob's read receipt and lock the image before the
        // second tap.
        Chats.idle(1500);
        image(home, 0).performClick();
        // Null means the tap started no activity, so the image can no longer be viewed.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aReceivedImageIsLockedUntilOpenedThenDestroyed() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("burn");
        HomeActivity home = Chats.homeOnChatTab();
        Chats.openChatWith(bob, me, home);
        // nanoTime in the key keeps uploads from different runs from sharing one stored name.
        String url = Peer.upload("bob_" + System.nanoTime() + ".png", PNG);
        // The body has the shape the app itself sends: url, file name and an empty ext object.
        String id = bob.send(me, "image", new JSONObject().put("url", url).put("file", "p.png").put("ext", new JSONObject()));
        // Waits until exactly one picture row is shown before tapping it.
        assertTrue(Chats.await(() -> Chats.all(Chats.chatView(home), R.id.image).size() == 1));

        image(home, 0).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ZoomableImageActivity.class.getName(), viewer.getComponent().getClassName());
        ImageBrowseParam param = viewer.getParcelableExtra("param");
        // A received image is opened with a timer and with removal when the viewer finishes.
        assertTrue(param.hasTimer && param.isRemoveWhenFinish);
        assertEquals(url, param.uri.toString());
        boolean read = false;
        // Receipts for other messages or of other kinds are consumed and skipped; the loop ends on
        // a match or when await returns null after its timeout.
        for (JSONObject ack; !read && (ack = bob.await("ack")) != null; ) {
            JSONObject receipt = new JSONObject(ack.getString("body"));
            read = id.equals(receipt.getString("msg_id")) && "read".equals(receipt.getString("kind"));
        }
        assertTrue(read);

        // After a short idle the same tap must start nothing, because the image has been
        // destroyed.
        Chats.idle(300);
        image(home, 0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
