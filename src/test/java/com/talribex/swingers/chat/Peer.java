/*
 * Plays the second user of a chat. It registers an account through the app's own API client, then
 * sends, fetches and acknowledges messages over the server's chat relay with plain HTTP form
 * posts. register goes through as(), which borrows the application's token slot and restores the
 * app's own token afterwards. fetch advances a sequence cursor in seen. await polls through
 * Chats.await and keeps unmatched messages in inbox, so a later await for another type still finds
 * them. upload and download move attachment bytes to and from the server's file store.
 */
package com.talribex.swingers.chat;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The other user of a chat: registered through the app's own endpoints (as another phone would),
 * and talking through the stand-in server's chat relay, as that phone's chat client would.
 */
final class Peer {
    /**
     * Taken from the registration response; uid is the address others send to, and token is what
     * as() installs.
     */
    final String uid;
    final String token;
    /**
     * Highest seq seen so far, sent as the after parameter, so each fetch returns only newer
     * messages; it starts at 0.
     */
    private long seen;
    /**
     * Fetched messages that no await has claimed yet, kept oldest first.
     */
    private final java.util.List<JSONObject> inbox = new java.util.ArrayList<>();

    private Peer(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /** Registers a new account with a nickname and chat credentials; the app's session is untouched. */
    static Peer register(final String nickname) throws Exception {
        String email = AppHost.newEmail(nickname), pwd = ShNative.encrypt("secret12");
        // The "-peer" suffix gives the peer a device id that differs from the app's own.
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication()) + "-peer";
        // The first argument is the UTF-8 encoding of device, email and password joined together;
        // toBlocking().first() waits for the single response.
        LoginResponse login = ApiClient.getService()
                .registerAccount(UrlUtils.encodeUtf8(device + email + pwd), device, email, pwd).toBlocking().first();
        final Peer peer = new Peer(login.getUser().uid, login.getToken());
        // The profile save and the chat registration run under the new token, so they change the
        // peer's account, not the app user's.
        peer.as(() -> {
            Map<String, Object> info = new HashMap<>();
            info.put("nickname", nickname);
            ApiClient.getService().saveUserInfo(info).toBlocking().first();
            return ApiClient.getService().registerEaseMobAsync().toBlocking().first();
        });
        return peer;
    }

    /** Runs app API calls with this user's token, as this user's phone. */
    <T> T as(Callable<T> call) throws Exception {
        SwingersApplication app = SwingersApplication.getInstance();
        String own = app.getToken();
        app.setToken(token);
        // The finally block puts the app's own token back even when the call throws, so a failing
        // peer call cannot leave the app signed in as the peer.
        try {
            return call.call();
        } finally {
            app.setToken(own);
        }
    }

    /** Sends a relay message (type txt|image|voice) with the body's JSON; returns its id. */
    String send(String to, String type, JSONObject body) throws Exception {
        // A random id lets tests match a later receipt's msg_id to this exact message.
        String id = UUID.randomUUID().toString();
        // The body travels as a JSON string inside the form, so receivers parse it twice; time is
        // the current epoch milliseconds.
        relay("chat/send", "from", uid, "to", to, "msg_id", id, "type", type, "body", body.toString(),
                "time", String.valueOf(System.currentTimeMillis()));
        return id;
    }

    String sendText(String to, String text) throws Exception {
        return send(to, "txt", new JSONObject().put("text", text).put("ext", new JSONObject()));
    }

    /** What reached this user since the last call (messages and receipts), oldest first. */
    JSONArray fetch() throws Exception {
        // Example: a fetch returning seq 4 and 7 leaves seen at 7, so the next call asks for
        // after=7; Math.max keeps the cursor from moving back if seqs arrive out of order.
        JSONArray messages = relay("chat/fetch?user=" + uid + "&after=" + seen).getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            seen = Math.max(seen, messages.getJSONObject(i).getLong("seq"));
        }
        return messages;
    }

    /** Polls (while the app runs) until a message of type arrives (ack: a receipt); null after ten seconds. */
    JSONObject await(String type) throws Exception {
        // A one-element array lets the lambda hand its match back out.
        final JSONObject[] found = new JSONObject[1];
        Chats.await(() -> {
            JSONArray got = fetch();
            // Everything fetched goes into inbox first, so messages of other types stay there for
            // later awaits.
            for (int i = 0; i < got.length(); i++) inbox.add(got.getJSONObject(i));
            for (JSONObject m : inbox) {
                if (type.equals(m.getString("type"))) {
                    found[0] = m;
                    // Removing during the for-each is followed at once by return, so the iterator
                    // is never advanced after the change.
                    inbox.remove(m);
                    return true;
                }
            }
            return false;
        });
        // Stays null when Chats.await gave up without a match.
        return found[0];
    }

    JSONObject awaitMessage() throws Exception {
        return await("txt");
    }

    /** Puts a file on the server's store, as the chat client does for an attachment; returns its URL. */
    static String upload(String key, byte[] data) throws Exception {
        // The key goes into the query string as given, without URL encoding.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.serverUrl() + "upload?key=" + key).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        // The server answers with a JSON envelope whose data.url names the stored file.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reading stops at end of stream, when read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return new JSONObject(bytes.toString("UTF-8")).getJSONObject("data").getString("url");
        }
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return bytes.toByteArray();
        }
    }

    /**
     * kind is the receipt type the other side sees, such as "read" or "listened" in these tests.
     */
    void ack(String msgId, String kind) throws Exception {
        relay("chat/ack", "user", uid, "msg_id", msgId, "kind", kind);
    }

    private static JSONObject relay(String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.serverUrl() + path).openConnection();
        // With no form fields the request stays a GET; writing a body makes HttpURLConnection send
        // a POST.
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            // form holds name/value pairs and must have an even length; for example
            // ("user","u1","kind","read") becomes user=u1&kind=read, with only the values
            // URL-encoded.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        JSONObject envelope = new JSONObject(bytes.toString("UTF-8"));
        // A non-zero code becomes an exception carrying the whole envelope, so failures show the
        // server's reply.
        if (envelope.getInt("code") != 0) throw new IllegalStateException(envelope.toString());
        // A missing or non-object data field yields an empty object rather than null.
        return envelope.optJSONObject("data") == null ? new JSONObject() : envelope.getJSONObject("data");
    }
}
