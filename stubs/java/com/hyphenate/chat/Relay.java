// Stand-in for the EaseMob (Hyphenate) chat SDK: plain HTTP calls to the stand-in server's chat
// relay and file store (base URL = System property "swingers.server"). Every answer is the
// envelope {"code","msg","data"}; a code other than 0 becomes a HyphenateException.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class Relay {
    private Relay() {
    }

    static String base() throws HyphenateException {
        String base = System.getProperty("swingers.server");
        if (base == null || base.isEmpty()) {
            throw new HyphenateException(EMError.NETWORK_ERROR, "no chat server (swingers.server is not set)");
        }
        return base.endsWith("/") ? base : base + "/";
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * POST of form fields given as name, value, name, value ...
     */
    static JSONObject post(String path, int failCode, String... form) throws HyphenateException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(encode(form[i])).append('=').append(encode(form[i + 1]));
        }
        return call(base() + path, "application/x-www-form-urlencoded", bytes(body.toString()), failCode);
    }

    static JSONObject get(String pathAndQuery) throws HyphenateException {
        return call(base() + pathAndQuery, null, null, EMError.GENERAL_ERROR);
    }

    /**
     * Puts the file on the server under key and returns its URL.
     */
    static String upload(File file, String key) throws HyphenateException {
        try {
            byte[] data = read(new FileInputStream(file));
            JSONObject answer = call(base() + "upload?key=" + encode(key), "application/octet-stream", data,
                    EMError.GENERAL_ERROR);
            return answer.optString("url", base() + "files/" + key);
        } catch (IOException e) {
            throw new HyphenateException(EMError.FILE_NOT_FOUND, e.toString());
        }
    }

    static void download(String url, File target) throws HyphenateException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != 200) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "download failed: HTTP " + connection.getResponseCode());
            }
            byte[] data = read(connection.getInputStream());
            target.getParentFile().mkdirs();
            File part = new File(target.getPath() + ".part");
            OutputStream out = new FileOutputStream(part);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, e.toString());
        }
    }

    private static JSONObject call(String url, String contentType, byte[] body, int failCode) throws HyphenateException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int http = connection.getResponseCode();
            InputStream in = http < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(read(in), "UTF-8");
            JSONObject envelope;
            try {
                envelope = new JSONObject(text);
            } catch (org.json.JSONException e) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "HTTP " + http + ": " + text);
            }
            if (envelope.optInt("code", -1) != 0) {
                throw new HyphenateException(failCode, envelope.optString("msg", "error " + envelope.opt("code")));
            }
            JSONObject data = envelope.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, e.toString());
        }
    }

    private static byte[] bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
