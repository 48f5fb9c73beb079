/*
 * Checks the refusals that the account tasks depend on: the register form's validation, wrong
 * passwords on login, change email and account closing, and the limit of one login-expired prompt
 * per minute. Each test reads the message shown in a dialog and, where it matters, confirms
 * through a direct server login that nothing changed on the account. The register helper records
 * the latest dialog before each tap and dismisses what it returns, so repeated calls on the same
 * screen each wait for a fresh dialog.
 */
package com.talribex.swingers.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.setting.AccountDestroyActivity;
import com.talribex.swingers.ui.activity.setting.ModifyEmailActivity;
import com.talribex.swingers.ui.activity.user.account.RegisterActivity;
import com.talribex.swingers.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.talribex.swingers.AppHost.tapMenuItem;
import static com.talribex.swingers.accounts.Screens.await;
import static com.talribex.swingers.accounts.Screens.awaitDialog;
import static com.talribex.swingers.accounts.Screens.dialogsTitled;
import static com.talribex.swingers.accounts.Screens.logIn;
import static com.talribex.swingers.accounts.Screens.message;
import static com.talribex.swingers.accounts.Screens.serverLogin;
import static com.talribex.swingers.accounts.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules and error paths that the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountRulesTest {

    @Before
    public void setUp() {
        Screens.loggedOutWithPermissions();
    }

    /** Types into the register form, taps Register and returns the message shown. */
    private static String register(Activity register, String email, String password) throws Exception {
        // Recording the dialog shown before the tap lets awaitDialog skip it and return only the
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        type(register, R.id.register_email_edt, email);
        type(register, R.id.register_password_edt, password);
        register.findViewById(R.id.register_confirm_btn).performClick();
        Dialog shown = awaitDialog(before);
        // Dismissing the dialog keeps it from being mistaken for the result of the next call on
        // this screen.
        shown.dismiss();
        return message(shown);
    }

    @Test
    public void validatorRulesShowTheirMessageAndSendNothing() throws Exception {
        String taken = AppHost.newEmail("taken");
        AppHost.signUp(taken, "secret12");
        // Logging out after creating the taken address lets the register screen open as a
        // logged-out user.
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
        Activity register = AppHost.launch(RegisterActivity.class, new Intent());
        String badPassword = register.getString(R.string.password_format_error);
        String badEmail = register.getString(R.string.email_format_error);
        String email = AppHost.newEmail("rules");

        // A 5-character password gets the password message, and so does a 17-character one on the
        // next line.
        assertEquals(badPassword, register(register, email, "12345"));
        assertEquals(badPassword, register(register, email, "12345678901234567"));
        // Bad addresses paired with 6- and 16-character passwords get the email message instead.
        assertEquals(badEmail, register(register, "not-an-email", "123456"));
        assertEquals(badEmail, register(register, "", "1234567890123456"));
        // The server refuses a login for the rules address with 403, so none of the refused forms
        // created it.
        assertEquals(403, serverLogin(email, "12345").getCode());
        // Valid input for a taken address: the server's own message.
        assertEquals("This email is already registered", register(register, taken, "123456"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String email = AppHost.newEmail("wrong");
        AppHost.signUp(email, "secret12");
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);

        // An empty password is refused on the phone with a message dialog, before any request is
        // sent.
        Activity login = logIn(email, "");
        Dialog empty = awaitDialog(null);
        assertEquals("密码不能为空", message(empty));
        type(login, R.id.login_password_edt, "secret13");
        login.findViewById(R.id.login_confirm_btn).performClick();
        // Passing the first dialog as the one to skip makes the test wait for the server's answer
        // to the retry.
        assertEquals("Wrong account or password", message(awaitDialog(empty)));
        assertFalse(login.isFinishing());
        // After a wrong password the login screen stays open and no session is set.
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginExpiredPromptShowsOnceAMinute() throws Exception {
        String email = AppHost.newEmail("minute");
        AppHost.signUp(email, "secret12");
        // Logging in from another device expires this phone's token, so Home's first request
        // triggers the prompt.
        serverLogin(email, "secret12", "another-phone");

        AppHost.launch(HomeActivity.class, new Intent());
        await(() -> !dialogsTitled("账号退出登录").isEmpty());
        Dialog first = dialogsTitled("账号退出登录").get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_expired), message(first));
        // Another 405 within the minute brings no second prompt.
        SwingersApplication.getInstance().promptLoginIfExpired();
        // The short wait gives a second prompt time to appear before the dialogs are counted.
        AppHost.awaitStartedActivities(300);
        List<Dialog> prompts = dialogsTitled("账号退出登录");
        assertEquals(1, prompts.size());
        // The one showing prompt must be the same object as the first one, not a replacement.
        assertSame(first, prompts.get(0));
    }

    @Test
    public void changeEmailAndDestroyRefuseBadInput() throws Exception {
        String email = AppHost.newEmail("refuse");
        AppHost.signUp(email, "secret12");

        Activity modify = AppHost.launch(ModifyEmailActivity.class, new Intent());
        type(modify, R.id.password, "secret12");
        // The upper-cased copy of the current address is still refused as the same address, so the
        // comparison ignores case.
        type(modify, R.id.email, email.toUpperCase());
        assertTrue(tapMenuItem(modify, R.id.menu_confirm));
        assertEquals("与原来的邮箱相同，请输入新的邮箱", message(awaitDialog(null)));
        type(modify, R.id.password, "wrong-pass");
        type(modify, R.id.email, AppHost.newEmail("other"));
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(tapMenuItem(modify, R.id.menu_confirm));
        // With a wrong password and a new address, the server's own message is shown.
        assertEquals("Wrong password", message(awaitDialog(before)));

        Activity destroy = AppHost.launch(AccountDestroyActivity.class, new Intent());
        destroy.findViewById(R.id.confirm).performClick();
        // Confirming without ticking the terms box is refused on the phone before the password is
        // checked.
        assertEquals("请先阅读并同意销户条款", message(awaitDialog(null)));
        destroy.findViewById(R.id.destroy_cb).performClick();
        type(destroy, R.id.account_reason, "moving on");
        type(destroy, R.id.account_password, "wrong-pass");
        before = ShadowDialog.getLatestDialog();
        destroy.findViewById(R.id.confirm).performClick();
        assertEquals("Wrong password", message(awaitDialog(before)));
        // The original password still logs in, so neither refused request changed the account.
        assertEquals(0, serverLogin(email, "secret12").getCode());
    }
}
