package com.talribex.swingers.accounts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.setting.AccountDestroyActivity;
import com.talribex.swingers.ui.activity.setting.ModifyEmailActivity;
import com.talribex.swingers.ui.activity.user.account.RegisterActivity;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static com.talribex.swingers.accounts.AccountJobsTest.await;
import static com.talribex.swingers.accounts.AccountJobsTest.awaitDialog;
import static com.talribex.swingers.accounts.AccountJobsTest.findDialog;
import static com.talribex.swingers.accounts.AccountJobsTest.logIn;
import static com.talribex.swingers.accounts.AccountJobsTest.menu;
import static com.talribex.swingers.accounts.AccountJobsTest.message;
import static com.talribex.swingers.accounts.AccountJobsTest.serverLogin;
import static com.talribex.swingers.accounts.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the rules and error paths that the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountRulesTest {

    @Before
    public void setUp() {
        AppHost.startApp();
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    /** Types into the register form, taps Register and returns the message shown. */
    private static String register(Activity register, String email, String password) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        type(register, R.id.register_email_edt, email);
        type(register, R.id.register_password_edt, password);
        register.findViewById(R.id.register_confirm_btn).performClick();
        Dialog shown = awaitDialog(before);
        String text = message(shown);
        shown.dismiss();
        return text;
    }

    /** The same account logs in on another phone: this phone's token expires. */
    static void expireToken(String email, String password) {
        String pwd = ShNative.encrypt(password);
        ApiClient.getService().loginWithAccount(UrlUtils.encodeUtf8(email + "other" + pwd), email, "other", pwd)
                .toBlocking().first();
    }

    @Test
    public void validatorRulesShowTheirMessageAndSendNothing() throws Exception {
        String taken = AppHost.newEmail("taken");
        AppHost.signUp(taken, "secret12");
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
        Activity register = AppHost.launch(RegisterActivity.class, new Intent());
        String badPassword = register.getString(R.string.password_format_error);
        String badEmail = register.getString(R.string.email_format_error);
        String email = AppHost.newEmail("rules");

        assertEquals(badPassword, register(register, email, "12345"));
        assertEquals(badPassword, register(register, email, "12345678901234567"));
        assertEquals(badEmail, register(register, "not-an-email", "123456"));
        assertEquals(badEmail, register(register, "", "1234567890123456"));
        assertEquals(403, serverLogin(email, "12345").getCode());
        // Valid input for a taken address: the server's own message.
        assertEquals("This email is already registered", register(register, taken, "123456"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String email = AppHost.newEmail("wrong");
        AppHost.signUp(email, "secret12");
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);

        Activity login = logIn(email, "secret13");
        assertEquals("Wrong account or password", message(awaitDialog(null)));
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginExpiredPromptShowsOnceAMinute() throws Exception {
        String email = AppHost.newEmail("minute");
        AppHost.signUp(email, "secret12");
        expireToken(email, "secret12");

        AppHost.launch(HomeActivity.class, new Intent());
        await(() -> findDialog("账号退出登录") != null);
        Dialog first = findDialog("账号退出登录");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_expired), message(first));
        // A second 405 within the minute brings no second prompt.
        SwingersApplication.getInstance().promptLoginIfExpired();
        AppHost.awaitStartedActivities(300);
        int prompts = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_alert_title) != null
                    && "账号退出登录".equals(((android.widget.TextView) d.findViewById(R.id.dialog_alert_title)).getText().toString())) {
                prompts++;
            }
        }
        assertEquals(1, prompts);
        assertSame(first, findDialog("账号退出登录"));
    }

    @Test
    public void changeEmailAndDestroyRefuseBadInput() throws Exception {
        String email = AppHost.newEmail("refuse");
        AppHost.signUp(email, "secret12");

        Activity modify = AppHost.launch(ModifyEmailActivity.class, new Intent());
        type(modify, R.id.password, "secret12");
        type(modify, R.id.email, email.toUpperCase());
        menu(modify, R.id.menu_confirm);
        assertEquals("与原来的邮箱相同，请输入新的邮箱", message(awaitDialog(null)));
        type(modify, R.id.password, "wrong-pass");
        type(modify, R.id.email, AppHost.newEmail("other"));
        Dialog before = ShadowDialog.getLatestDialog();
        menu(modify, R.id.menu_confirm);
        assertEquals("Wrong password", message(awaitDialog(before)));

        Activity destroy = AppHost.launch(AccountDestroyActivity.class, new Intent());
        destroy.findViewById(R.id.confirm).performClick();
        assertEquals("请先阅读并同意销户条款", message(awaitDialog(null)));
        destroy.findViewById(R.id.destroy_cb).performClick();
        type(destroy, R.id.account_reason, "moving on");
        type(destroy, R.id.account_password, "wrong-pass");
        before = ShadowDialog.getLatestDialog();
        destroy.findViewById(R.id.confirm).performClick();
        assertEquals("Wrong password", message(awaitDialog(before)));
        assertEquals(0, serverLogin(email, "secret12").getCode());
    }
}
