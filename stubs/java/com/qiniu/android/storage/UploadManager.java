// Stand-in for Qiniu's UploadManager (Qiniu Android SDK; the real SDK uploads to fixed internet
// hosts). put() sends the file's bytes to the stand-in server (POST <swingers.server>upload?key=KEY,
// raw body) on a background thread and calls the handler on the main thread: info.isOK() when the
// server answers code 0, the response being the answer's data ({"key","url"}).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {
    /**
     * Stored but never read: every upload goes to swingers.server, while the real SDK picks its
     * upload host from this configuration's zone.
     */
    private final Configuration configuration;

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * The options argument is never read, unlike the real SDK, which takes extras from it such as
     * a progress handler and a cancellation signal.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    String base = System.getProperty("swingers.server");
                    if (base == null || base.isEmpty()) {
                        info = new ResponseInfo(-1, "swingers.server is not set");
                    } else {
                        byte[] body = readAll(new FileInputStream(new File(filePath)));
                        if (!base.endsWith("/")) base += "/";
                        // A null key makes URLEncoder.encode throw, so the handler gets code -1;
                        // the real SDK accepts a null key.
                        HttpURLConnection conn = (HttpURLConnection) new URL(base + "upload?key="
                                + URLEncoder.encode(key, "UTF-8")).openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        if (token != null) conn.setRequestProperty("Authorization", "UpToken " + token);
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                        int status = conn.getResponseCode();
                        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                        String text = in == null ? "" : new String(readAll(in), "UTF-8");
                        conn.disconnect();
                        JSONObject answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                        if (status == 200 && answer.optInt("code", -1) == 0) {
                            info = new ResponseInfo(status, null);
                            response = answer.optJSONObject("data");
                        } else {
                            String msg = answer.optString("msg", "");
                            info = new ResponseInfo(status, msg.isEmpty() ? "upload failed: " + text : msg);
                        }
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject resultResponse = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) handler.complete(key, result, resultResponse);
                    }
                });
            }
        }, "qiniu-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
