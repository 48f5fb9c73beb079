package com.talribex.swingers.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.RadioButton;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the profile tests do as a person would: the Me tab, dialogs, images handed back by a chooser or camera. */
final class Me {
    private Me() {
    }

    /** A fresh app with storage access granted, as the profile screens' pictures need it. */
    static void startWithStorageGranted() {
        AppHost.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs up (with a nickname and fields set on the server), then reloads the session as the app does on start. */
    static String email;

    static String signUp(String nickname, Object... fields) {
        email = AppHost.newEmail("p");
        return AppHost.signUpWithProfile(email, nickname, fields);
    }

    /** Another user, registered through the app's endpoints as their phone would; returns uid and token. */
    static String[] other(String email, String nickname) throws Exception {
        String pwd = com.talribex.swingers.util.ShNative.encrypt("secret12");
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication()) + "-" + nickname;
        com.talribex.swingers.model.response.LoginResponse login = ApiClient.getService()
                .registerAccount(UrlUtils.encodeUtf8(device + email + pwd), device, email, pwd).toBlocking().first();
        String[] who = {login.getUser().uid, login.getToken()};
        Map<String, Object> info = new HashMap<>();
        info.put("nickname", nickname);
        as(who, () -> ApiClient.getService().saveUserInfo(info).toBlocking().first());
        return who;
    }

    /** Runs app API calls with another user's token. */
    static <T> T as(String[] who, Callable<T> call) throws Exception {
        com.talribex.swingers.SwingersApplication app = com.talribex.swingers.SwingersApplication.getInstance();
        String own = app.getToken();
        app.setToken(who[1]);
        try {
            return call.call();
        } finally {
            app.setToken(own);
        }
    }

    /** Puts a file on the stand-in server as the Qiniu SDK of that user's phone would; returns the key. */
    static String putFile(java.io.File file) throws Exception {
        String key = "t" + System.nanoTime();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppHost.serverUrl() + "upload?key=" + key).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(java.nio.file.Files.readAllBytes(file.toPath()));
        assertTrue(c.getResponseCode() == 200);
        c.disconnect();
        return key;
    }

    /** Adds a photo to the album of the user whose token is set, as PhotoManageActivity does after the upload. */
    static void addPhoto() throws Exception {
        String key = putFile(image("p" + System.nanoTime() + ".jpg"));
        ApiClient.getService().uploadPhoto(UrlUtils.encodeUtf8(key), key).toBlocking().first();
    }

    /** Logs this phone in to another account, as LoginActivity does. */
    static void become(String email) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String device = ScreenUtil.getDeviceId(app), pwd = com.talribex.swingers.util.ShNative.encrypt("secret12");
        SessionManager.getInstance().handleLogin(app, ApiClient.getService()
                .loginWithAccount(UrlUtils.encodeUtf8(email + device + pwd), email, device, pwd).toBlocking().first());
    }

    /** The chat messages the server's relay holds for a user (the official account's notices among them). */
    static List<String> chatTexts(String uid) throws Exception {
        java.net.URLConnection c = new java.net.URL(AppHost.serverUrl() + "chat/fetch?user=" + uid + "&after=0").openConnection();
        String body = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        org.json.JSONArray all = new org.json.JSONObject(body).getJSONObject("data").getJSONArray("messages");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) out.add(all.getJSONObject(i).getString("body"));
        return out;
    }

    /** Home with the Me tab shown. */
    static HomeActivity meTab() {
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        AppHost.awaitStartedActivities(300);
        ((RadioButton) home.findViewById(R.id.main_tab_mine)).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    static Dialog dialog() throws Exception {
        assertTrue("no dialog", AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog's confirm button (two-button alerts and the picker dialogs). */
    static void confirm() throws Exception {
        AppHost.tapConfirmButton(dialog());
        ShadowLooper.idleMainLooper();
    }

    static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<>();
        if (d != null) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A small real JPEG, as a gallery or camera would leave it. */
    static File image(String path, int w, int h, int color) throws Exception {
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File image(String name) throws Exception {
        return image(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath(), 80, 60, Color.RED);
    }

    /** The activity a screen started for a result (the chooser, camera or crop screen), with its request. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity) throws Exception {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        assertTrue("nothing started for a result", AppHost.await(() -> (found[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
        return found[0];
    }

    /** Hands a result back to the screen, as the system does when that activity finishes. */
    static void answer(Activity activity, ShadowActivity.IntentForResult request, Intent data) {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }
}
