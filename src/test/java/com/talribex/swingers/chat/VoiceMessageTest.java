/*
 * Tests recording, sending and playing voice messages. Holding the speak button records to a path
 * the recorder picks; the test writes bytes there, holds for about 2.1 s and releases. Bob must
 * then receive a voice message with length 2 whose url serves those bytes, and the row must show
 * 2". Bob then sends a 3 s voice message; tapping it must play through VoicePlayer and send Bob a
 * "listened" receipt. setUp mounts external storage and makes every media source report 3000 ms.
 */
package com.talribex.swingers.chat;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.VoicePlayer;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Hold to record a voice message, send it with its length, tap to play one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VoiceMessageTest {
    /**
     * Bytes written as the recording and compared byte for byte after upload; they are never
     * played as real audio.
     */
    private static final byte[] AUDIO = "#!AMR\n-recorded-".getBytes();

    @Before
    public void setUp() {
        Chats.startLoggedOut();
        // the device: storage mounted, a player that knows any file (3 s)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaInfo(3000, 0) is a 3000 ms duration with no preparation delay, for every data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now; the touch lands at (10, 10) inside the view, with
        // meta state 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void recordsSendsWithLengthAndPlaysAReceivedOne() throws Exception {
        Peer bob = Peer.register("Bob");
        String me = Chats.signUp("voice");
        HomeActivity home = Chats.homeOnChatTab();
        View chat = Chats.openChatWith(bob, me, home);

        View bar = chat.findViewById(R.id.input_bar);
        bar.findViewById(R.id.voice).performClick();
        View speak = bar.findViewById(R.id.speak_tv);
        touch(speak, MotionEvent.ACTION_DOWN);
        // the microphone writes the recording where the recorder was told to
        String path = ((ChatVoiceRecorderView) chat.findViewById(R.id.voice_recorder)).getVoiceFilePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(AUDIO);
        }
        // About 2.1 s between down and up is what yields the length of 2 asserted below.
        Thread.sleep(2100);
        touch(speak, MotionEvent.ACTION_UP);

        JSONObject got = bob.await("voice");
        assertNotNull(got);
        JSONObject body = new JSONObject(got.getString("body"));
        assertEquals(2, body.getInt("length"));
        assertArrayEquals(AUDIO, Peer.download(body.getString("url")));
        // A row's length is shown in seconds followed by a double quote, as in 2".
        assertTrue(Chats.await(() -> lengths(home).contains("2\"")));

        // Bob answers with a 3 s voice message; tapping it plays it and tells Bob it was heard
        String url = Peer.upload("bob_voice_" + System.nanoTime() + ".amr", AUDIO);
        String id = bob.send(me, "voice", new JSONObject().put("url", url).put("length", 3)
                .put("file", "answer.amr").put("ext", new JSONObject()));
        assertTrue(Chats.await(() -> lengths(home).contains("3\"")));
        // The position of the 3" label picks the matching iv_voice view, since both lists come in
        // the same layout order.
        View received = Chats.all(Chats.chatView(home), R.id.iv_voice).get(lengths(home).indexOf("3\""));
        received.performClick();
        // Playback has to be running right after the click.
        assertTrue(VoicePlayer.isPlaying());
        boolean listened = false;
        // Receipts are consumed until the "listened" one for this message id arrives, or until
        // await returns null.
        for (JSONObject ack; !listened && (ack = bob.await("ack")) != null; ) {
            JSONObject receipt = new JSONObject(ack.getString("body"));
            listened = id.equals(receipt.getString("msg_id")) && "listened".equals(receipt.getString("kind"));
        }
        assertTrue(listened);
    }

    /** The lengths the voice rows of the open chat show, in layout order. */
    private static List<String> lengths(HomeActivity home) {
        // Collects the text of every tv_length view in the open chat.
        String[] out = Chats.all(Chats.chatView(home), R.id.tv_length).stream()
                .map(v -> ((TextView) v).getText().toString()).toArray(String[]::new);
        return Arrays.asList(out);
    }
}
