/*
 * Checks the share target. A file is written to the cache directory and handed to
 * ShareImageActivity in an ACTION_SEND intent; the user picks the first conversation and confirms.
 * The app must then start Home with the chat route, and the peer must receive an image whose
 * download equals the written bytes. Bob's opening text puts him in the conversation list, so the
 * picker has a row to pick.
 */
package com.talribex.swingers.chat;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.ShareImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Another app shares an image (ACTION_SEND image/*); it goes to a chat partner. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareImageTest {

    @Before
    public void setUp() {
        Chats.startLoggedOut();
    }

    @Test
    public void sharedImageGoesToThePickedPartner() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("share");
        HomeActivity home = Chats.homeOnChatTab();
        // Bob's message creates the conversation the picker will list.
        bob.sendText(me, "send me that picture");
        assertTrue(Chats.awaitText(home, "Bob"));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(ImageMessageTest.PNG);
        }

        // The explicit class name sends the intent straight to the activity, with the file passed
        // as a file URI in EXTRA_STREAM.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .setClassName(RuntimeEnvironment.getApplication(), ShareImageActivity.class.getName())
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ShareImageActivity picker = AppHost.launch(ShareImageActivity.class, share);
        assertTrue(Chats.awaitText(picker, "Bob"));
        ListView list = GreetReplyTest.findList(picker.getWindow().getDecorView());
        // Row 0 is Bob's, the only conversation this new account has.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Chats.idle(200);
        // The image is sent only after the dialog's confirm is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();

        Intent next = AppHost.awaitStartedActivity(5000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is opened on its chat route after the share.
        assertEquals("chat", next.getStringExtra("route"));
        JSONObject got = bob.await("image");
        assertNotNull(got);
        assertArrayEquals(ImageMessageTest.PNG, Peer.download(new JSONObject(got.getString("body")).getString("url")));
    }
}
