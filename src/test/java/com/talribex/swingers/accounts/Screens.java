package com.talribex.swingers.accounts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.setting.SettingActivity;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a person does on the account screens, for the account and push tests. */
public final class Screens {

    private Screens() {
    }

    /** Logged out, with the permissions that the start screens ask for granted. */
    public static void loggedOutWithPermissions() {
        AppHost.startApp();
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    public static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    /** Waits as AppHost.await does, and fails when the condition does not come to hold. */
    public static void await(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", AppHost.await(condition));
    }

    /** Waits for a message dialog (not the loading one) other than `after`, and returns it. */
    public static Dialog awaitDialog(final Dialog after) throws Exception {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != after && d.isShowing() && d.findViewById(R.id.dialog_alert_message) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    public static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.dialog_alert_message)).getText().toString();
    }

    /** The showing dialogs titled `title`. */
    public static java.util.List<Dialog> dialogsTitled(String title) {
        java.util.List<Dialog> out = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.dialog_alert_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) out.add(d);
        }
        return out;
    }

    /** Welcome → Login → account + password → Login; returns the login screen. */
    public static Activity logIn(String account, String password) {
        Activity login = AppHost.open(AppHost.launch(WelcomeActivity.class, new Intent()), R.id.welcome_login_btn);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.login_nickname_edt, account);
        type(login, R.id.login_password_edt, password);
        login.findViewById(R.id.login_confirm_btn).performClick();
        return login;
    }

    /** Home → Me tab → Settings. */
    public static Activity settings() {
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.main_tab_mine).performClick();
        Activity setting = AppHost.open(home, R.id.setting);
        assertEquals(SettingActivity.class, setting.getClass());
        return setting;
    }

    /** What the server answers a login with this account from this phone. */
    public static LoginResponse serverLogin(String account, String password) {
        return serverLogin(account, password, ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication()));
    }

    /** A login from another phone: the token that this phone holds expires. */
    public static LoginResponse serverLogin(String account, String password, String device) {
        String pwd = ShNative.encrypt(password);
        return ApiClient.getService().loginWithAccount(UrlUtils.encodeUtf8(account + device + pwd), account, device, pwd)
                .toBlocking().first();
    }
}
