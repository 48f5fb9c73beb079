package com.talribex.swingers.people;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Another user of the app: registered and filled in through the app's own endpoints, as their phone would. */
public final class Other {
    public final String uid;
    public final String token;

    private Other(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /** Registers with a nickname and the given profile fields (type, m_born, qq, province ...). */
    public static Other register(String nickname, Object... fields) throws Exception {
        String email = AppHost.newEmail(nickname), pwd = ShNative.encrypt("secret12");
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication()) + "-" + nickname;
        LoginResponse login = ApiClient.getService()
                .registerAccount(UrlUtils.encodeUtf8(device + email + pwd), device, email, pwd).toBlocking().first();
        Other other = new Other(login.getUser().uid, login.getToken());
        final Map<String, Object> info = new HashMap<>();
        info.put("nickname", nickname);
        for (int k = 0; k < fields.length; k += 2) info.put((String) fields[k], fields[k + 1]);
        other.as(() -> ApiClient.getService().saveUserInfo(info).toBlocking().first());
        return other;
    }

    /** Reports this user's location, as the app does on their phone. */
    public Other at(final double lat, final double lng) throws Exception {
        as(() -> ApiClient.getService().updateLocation(UrlUtils.encodeUtf8(String.valueOf(lat) + lng), lat, lng)
                .toBlocking().first());
        return this;
    }

    /** Runs app API calls with this user's token. */
    public <T> T as(Callable<T> call) throws Exception {
        SwingersApplication app = SwingersApplication.getInstance();
        String own = app.getToken();
        app.setToken(token);
        try {
            return call.call();
        } finally {
            app.setToken(own);
        }
    }

    /** Taps the view that shows the text in the newest dialog (a button, a reason, a row). */
    public static void tapInDialog(String text) throws Exception {
        final android.view.View[] found = new android.view.View[1];
        if (!AppHost.await(() -> (found[0] = find(latestDialog(), text)) != null)) {
            throw new AssertionError("no dialog shows " + text);
        }
        found[0].performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The newest dialog that is showing, or null. */
    public static android.app.Dialog latestDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static android.view.View find(android.app.Dialog dialog, String text) {
        if (dialog == null) return null;
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(dialog.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

}
