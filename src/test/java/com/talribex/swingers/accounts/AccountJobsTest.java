/*
 * Drives each account task through the real screens under Robolectric, then checks where the flow
 * ended, what the session holds and what the server answers. Every test starts logged out with the
 * start-screen permissions granted, and creates its own account through AppHost when it needs one.
 * A screen change shows up as a started intent read with AppHost.awaitStartedActivity, and
 * AppHost.follow turns that intent into a live activity, so a test must wait for the intent before
 * it can inspect the next screen. Tests that call AppHost.signUp without logging out go on as that
 * new user, as the settings, logout and token tests do.
 */
package com.talribex.swingers.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.ui.activity.setting.AccountDestroyActivity;
import com.talribex.swingers.ui.activity.setting.AccountSafeActivity;
import com.talribex.swingers.ui.activity.setting.ModifyEmailActivity;
import com.talribex.swingers.ui.activity.user.account.FindPasswordActivity;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.activity.user.account.RegisterActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.cache.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talribex.swingers.AppHost.open;
import static com.talribex.swingers.AppHost.tapConfirmButton;
import static com.talribex.swingers.AppHost.tapMenuItem;
import static com.talribex.swingers.accounts.Screens.await;
import static com.talribex.swingers.accounts.Screens.awaitDialog;
import static com.talribex.swingers.accounts.Screens.dialogsTitled;
import static com.talribex.swingers.accounts.Screens.logIn;
import static com.talribex.swingers.accounts.Screens.message;
import static com.talribex.swingers.accounts.Screens.serverLogin;
import static com.talribex.swingers.accounts.Screens.settings;
import static com.talribex.swingers.accounts.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account jobs, each from the screen a person starts it on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Ending any earlier session here means the welcome and login screens never open with a
        // previous test's user still set.
        Screens.loggedOutWithPermissions();
    }

    private static String next() {
        // Only the class name is read, so this suits screens the test checks but does not open;
        // the Home, Welcome and Splash checks below compare against it.
        return AppHost.awaitStartedActivity(10000).getComponent().getClassName();
    }

    /** An account on the server, logged out on this phone. */
    private static String account(String name) {
        String email = AppHost.newEmail(name);
        // Every caller later logs in with secret12, eight characters, which passes the register
        // form's length rule; AccountRulesTest shows that rule refuses 5 and 17 characters.
        AppHost.signUp(email, "secret12");
        // After the logout the account still exists on the server, so logIn and serverLogin can
        // use it.
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
        return email;
    }

    @Test
    public void welcomeOffersTheServiceQqAndBackLeaves() {
        Activity welcome = AppHost.launch(WelcomeActivity.class, new Intent());
        TextView qq = welcome.findViewById(R.id.server_qq);
        // The QQ number must appear in the shown text, and the same number must then appear as the
        // uin in the chat URI checked below.
        assertTrue(qq.getText().toString().contains("123456789"));
        qq.performClick();
        // The tap produces an ACTION_VIEW intent with an mqqwpa URI rather than an activity of the
        // app, so only the intent's action and data are checked.
        Intent chat = AppHost.awaitStartedActivity(5000);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", chat.getDataString());
        // Back on the welcome screen must finish it instead of opening another screen.
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void registerFromWelcomeOpensHome() throws Exception {
        Activity register = open(AppHost.launch(WelcomeActivity.class, new Intent()), R.id.welcome_register_btn);
        assertEquals(RegisterActivity.class, register.getClass());
        TextView policy = register.findViewById(R.id.policy);
        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        // Clicking the first clickable span of the policy text must start a page whose url extra
        // is the service-policy URL, and that URL must be built on the same server address AppHost
        // uses.
        Intent page = AppHost.awaitStartedActivity(5000);
        assertEquals(ServerUrls.getServicePolicyUrl(), page.getStringExtra("url"));
        assertTrue(page.getStringExtra("url").startsWith(AppHost.serverUrl()));
        assertEquals(WebViewActivity.class, AppHost.follow(page).getClass());

        String email = AppHost.newEmail("reg");
        type(register, R.id.register_email_edt, email);
        type(register, R.id.register_password_edt, "secret12");
        register.findViewById(R.id.register_confirm_btn).performClick();
        // awaitDialog(null) accepts any message dialog; confirming it is what lets registration go
        // on to Home.
        tapConfirmButton(awaitDialog(null));
        assertEquals(HomeActivity.class.getName(), next());
        assertEquals(email, SessionManager.getInstance().getCurrentUser().email);
        // A code of 0 means the server accepts the new account's login, whereas 403 elsewhere
        // marks a refused one.
        assertEquals(0, serverLogin(email, "secret12").getCode());
    }

    @Test
    public void logInFromWelcomeOpensHomeAndKeepsTheAccount() {
        String email = account("login");
        logIn(email, "secret12");
        assertEquals(HomeActivity.class.getName(), next());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        // Opening the login screen again must pre-fill the account field with the address that
        // last logged in.
        Activity again = AppHost.launch(LoginActivity.class, new Intent());
        assertEquals(email, ((TextView) again.findViewById(R.id.login_nickname_edt)).getText().toString());
    }

    @Test
    public void findPasswordSendsTheResetMail() throws Exception {
        String email = account("find");
        Activity find = open(AppHost.launch(LoginActivity.class, new Intent()), R.id.login_forget_psw_btn);
        assertEquals(FindPasswordActivity.class, find.getClass());
        type(find, R.id.find_psw_email_edt, email);
        find.findViewById(R.id.find_pws_confirm_btn).performClick();
        // The message must name the exact address typed, which proves the request reached the
        // server for that account.
        assertEquals("An email was sent to " + email, message(awaitDialog(null)));
    }

    @Test
    public void sessionKeepsUserChatAndPushAndSurvivesRestart() throws Exception {
        String email = account("session");
        logIn(email, "secret12");
        // The result is ignored; the wait only ensures the login finished before prefs and the
        // cache file are read.
        next();
        AppPrefs prefs = AppPrefs.getPrefs();
        String uid = prefs.getCurrentUserId();
        // The stored user id must match the uid the server returns for a fresh login of the same
        // account.
        assertEquals(uid, serverLogin(email, "secret12").getUser().uid);
        assertFalse(TextUtils.isEmpty(prefs.getToken()));
        // The cached User under the "user" key must carry the uid as its easemob_account.
        User saved = (User) FileCache.readFromFile(RuntimeEnvironment.getApplication(), "user");
        assertEquals(uid, saved.easemob_account);
        // The chat client's login and the push alias are set asynchronously, so the test waits
        // until both equal the uid.
        await(() -> uid.equals(EMClient.getInstance().getCurrentUser()) && uid.equals(prefs.getJpushAlias()));
        assertTrue(prefs.getJpushTags().contains("vip0"));

        // A new process: nothing in memory, the user read back from prefs and the "user" file.
        java.lang.reflect.Field f = SessionManager.class.getDeclaredField("currentUser");
        f.setAccessible(true);
        f.set(SessionManager.getInstance(), null);
        // getCurrentUser must rebuild the user from storage; if the private field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        assertEquals(email, SessionManager.getInstance().getCurrentUser().email);
    }

    @Test
    public void homeLogsInAgainByToken() throws Exception {
        String uid = AppHost.signUp(AppHost.newEmail("token"), "secret12").getUser().uid;
        // Marking the session inactive forces Home to log in again by token instead of reusing the
        // session left by sign-up.
        SessionManager.getInstance().setActive(false);
        // The vip level is raised on the server after sign-up, so level 2 can only reach the phone
        // through the token login below.
        AppHost.grantOnServer(uid, 2, 0);

        AppHost.launch(HomeActivity.class, new Intent());
        await(() -> SessionManager.getInstance().isActive());
        assertEquals(2, SessionManager.getInstance().getCurrentUser().vip_lv);
    }

    @Test
    public void loginExpiredPromptLogsOutAndRestarts() throws Exception {
        String email = AppHost.newEmail("expired");
        AppHost.signUp(email, "secret12");
        // A login from another device makes the token held here expire, which Home then meets on
        // its first request.
        serverLogin(email, "secret12", "another-phone");

        AppHost.launch(HomeActivity.class, new Intent());
        await(() -> !dialogsTitled("账号退出登录").isEmpty());
        // Confirming the expired-login prompt must log out and start SplashActivity, checked by
        // the two asserts that follow.
        tapConfirmButton(dialogsTitled("账号退出登录").get(0));
        Intent splash = AppHost.awaitStartedActivity(5000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // Following the splash while logged out must lead to Welcome, not Home.
        AppHost.follow(splash);
        assertEquals(WelcomeActivity.class.getName(), next());
    }

    @Test
    public void logoutFromSettingsClearsTheSessionAndRestarts() throws Exception {
        AppHost.signUp(AppHost.newEmail("logout"), "secret12");
        settings().findViewById(R.id.logout).performClick();
        // The first dialog asks to confirm the logout; only after confirming does the Splash
        // intent start.
        tapConfirmButton(awaitDialog(null));
        Intent splash = AppHost.awaitStartedActivity(10000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(AppPrefs.getPrefs().getCurrentUserId()));
        assertTrue(TextUtils.isEmpty(AppPrefs.getPrefs().getToken()));
        // Logout must also stop push, not only clear the user id and token.
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        // The chat client logs out asynchronously, so its current user is awaited rather than read
        // once.
        await(() -> EMClient.getInstance().getCurrentUser() == null);
        AppHost.follow(splash);
        assertEquals(WelcomeActivity.class.getName(), next());
    }

    @Test
    public void accountSafetySendsMailsAndChangesEmail() throws Exception {
        String email = AppHost.newEmail("safe");
        AppHost.signUp(email, "secret12");
        Activity safe = open(settings(), R.id.account_safe);
        assertEquals(AccountSafeActivity.class, safe.getClass());

        safe.findViewById(R.id.email).performClick();
        // The email row shows a confirm dialog first and the result message second; waiting past
        // the latest dialog keeps the confirm dialog from being taken for the result.
        tapConfirmButton(awaitDialog(null));
        Dialog verify = awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals("A verification email was sent to " + email, message(verify));
        tapConfirmButton(verify);
        safe.findViewById(R.id.modify_password).performClick();
        // Same two-step pattern for the password row: confirm, then the reset-mail message.
        tapConfirmButton(awaitDialog(null));
        Dialog reset = awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals("An email was sent to " + email, message(reset));
        tapConfirmButton(reset);

        Activity modify = open(safe, R.id.modify_email);
        assertEquals(ModifyEmailActivity.class, modify.getClass());
        String newEmail = AppHost.newEmail("moved");
        type(modify, R.id.password, "secret12");
        type(modify, R.id.email, newEmail);
        // tapMenuItem returns whether the confirm menu item was found and handled.
        assertTrue(tapMenuItem(modify, R.id.menu_confirm));
        String done = modify.getString(R.string.request_success);
        // Success first shows a toast with the request_success string, then a dialog naming the
        // new address.
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Your email is now " + newEmail, message(ShadowDialog.getLatestDialog()));
        assertEquals(0, serverLogin(newEmail, "secret12").getCode());
        // After the change the old address is refused with 403 while the new one logs in with 0.
        assertEquals(403, serverLogin(email, "secret12").getCode());
    }

    @Test
    public void destroyAccountStopsItsLogin() throws Exception {
        String email = AppHost.newEmail("destroy");
        AppHost.signUp(email, "secret12");
        Activity destroy = open(settings(), R.id.destroy_account);
        assertEquals(AccountDestroyActivity.class, destroy.getClass());
        // The terms box must be ticked; AccountRulesTest shows confirm refuses without it.
        destroy.findViewById(R.id.destroy_cb).performClick();
        type(destroy, R.id.account_reason, "moving on");
        type(destroy, R.id.account_password, "secret12");
        destroy.findViewById(R.id.confirm).performClick();
        Dialog bye = awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals("Your account was closed", message(bye));
        tapConfirmButton(bye);
        assertTrue(destroy.isFinishing());
        // A closed account's login is refused with 403, the same code as for an address never
        // registered.
        assertEquals(403, serverLogin(email, "secret12").getCode());
    }
}
