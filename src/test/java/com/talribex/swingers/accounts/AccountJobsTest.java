package com.talribex.swingers.accounts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.ui.activity.setting.AccountDestroyActivity;
import com.talribex.swingers.ui.activity.setting.AccountSafeActivity;
import com.talribex.swingers.ui.activity.setting.ModifyEmailActivity;
import com.talribex.swingers.ui.activity.setting.SettingActivity;
import com.talribex.swingers.ui.activity.user.account.FindPasswordActivity;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.activity.user.account.RegisterActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.util.cache.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the account jobs, each from the screen a person starts it on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountJobsTest {

    @Before
    public void setUp() {
        AppHost.startApp();
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    // ---------------------------------------------------------------- what a person does

    static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Intent next = AppHost.awaitStartedActivity(5000);
        assertNotNull("nothing opened", next);
        return AppHost.follow(next);
    }

    static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Idles first: ButterKnife's click debouncing re-enables clicks in a posted task.
        ShadowLooper.idleMainLooper();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for a message dialog (not the loading one) newer than `after` and returns it. */
    static Dialog awaitDialog(final Dialog after) throws Exception {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != after && d.isShowing() && d.findViewById(R.id.dialog_alert_message) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.dialog_alert_message)).getText().toString();
    }

    static void ok(Dialog d) {
        d.findViewById(R.id.dialog_alert_right).performClick();
    }

    /** Welcome → Login → account + password; returns the login screen. */
    static Activity logIn(String account, String password) {
        Activity login = open(AppHost.launch(WelcomeActivity.class, new Intent()), R.id.welcome_login_btn);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.login_nickname_edt, account);
        type(login, R.id.login_password_edt, password);
        login.findViewById(R.id.login_confirm_btn).performClick();
        return login;
    }

    /** Home → Me tab → Settings. */
    static Activity settings() {
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        System.out.println("DBG home started " + AppHost.awaitStartedActivities(2000));
        ((RadioButton) home.findViewById(R.id.main_tab_mine)).performClick();
        ShadowLooper.idleMainLooper();
        Activity setting = open(home, R.id.setting);
        assertEquals(SettingActivity.class, setting.getClass());
        return setting;
    }

    /** Taps an item of the screen's toolbar menu. */
    static void menu(Activity activity, int itemId) {
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
    }

    static LoginResponse serverLogin(String account, String password) {
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication());
        String pwd = ShNative.encrypt(password);
        return ApiClient.getService().loginWithAccount(UrlUtils.encodeUtf8(account + device + pwd), account, device, pwd)
                .toBlocking().first();
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void registerFromWelcomeOpensHome() throws Exception {
        Activity register = open(AppHost.launch(WelcomeActivity.class, new Intent()), R.id.welcome_register_btn);
        assertEquals(RegisterActivity.class, register.getClass());
        TextView policy = register.findViewById(R.id.policy);
        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        Intent page = AppHost.awaitStartedActivity(5000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ServerUrls.getServicePolicyUrl(), page.getStringExtra("url"));

        String email = AppHost.newEmail("reg");
        type(register, R.id.register_email_edt, email);
        type(register, R.id.register_password_edt, "secret12");
        register.findViewById(R.id.register_confirm_btn).performClick();
        ok(awaitDialog(null));
        assertEquals(HomeActivity.class.getName(), AppHost.awaitStartedActivity(5000).getComponent().getClassName());
        assertEquals(email, SessionManager.getInstance().getCurrentUser().email);
        assertEquals(0, serverLogin(email, "secret12").getCode());
    }

    @Test
    public void logInFromWelcomeOpensHomeAndKeepsTheAccount() throws Exception {
        String email = AppHost.newEmail("login");
        AppHost.signUp(email, "secret12");
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);

        logIn(email, "secret12");
        assertEquals(HomeActivity.class.getName(), AppHost.awaitStartedActivity(10000).getComponent().getClassName());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        Activity again = AppHost.launch(LoginActivity.class, new Intent());
        assertEquals(email, ((TextView) again.findViewById(R.id.login_nickname_edt)).getText().toString());
    }

    @Test
    public void findPasswordSendsTheResetMail() throws Exception {
        String email = AppHost.newEmail("find");
        AppHost.signUp(email, "secret12");
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);

        Activity find = open(AppHost.launch(LoginActivity.class, new Intent()), R.id.login_forget_psw_btn);
        assertEquals(FindPasswordActivity.class, find.getClass());
        type(find, R.id.find_psw_email_edt, email);
        find.findViewById(R.id.find_pws_confirm_btn).performClick();
        assertTrue(message(awaitDialog(null)).contains(email));
    }

    @Test
    public void sessionKeepsUserChatAndPushAndSurvivesRestart() throws Exception {
        String email = AppHost.newEmail("session");
        String uid = AppHost.signUp(email, "secret12").getUser().uid;
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);

        logIn(email, "secret12");
        AppHost.awaitStartedActivity(10000);
        AppPrefs prefs = AppPrefs.getPrefs();
        assertEquals(uid, prefs.getCurrentUserId());
        assertNotNull(prefs.getToken());
        User saved = (User) FileCache.readFromFile(RuntimeEnvironment.getApplication(), "user");
        assertEquals(uid, saved.easemob_account);
        await(() -> uid.equals(EMClient.getInstance().getCurrentUser()) && uid.equals(prefs.getJpushAlias()));
        assertTrue(prefs.getJpushTags().contains("vip0"));
        assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        // A new process: nothing in memory, the session read back from prefs and the "user" file.
        java.lang.reflect.Field f = SessionManager.class.getDeclaredField("currentUser");
        f.setAccessible(true);
        f.set(SessionManager.getInstance(), null);
        assertEquals(email, SessionManager.getInstance().getCurrentUser().email);
    }

    @Test
    public void homeLogsInAgainByToken() throws Exception {
        String uid = AppHost.signUp(AppHost.newEmail("token"), "secret12").getUser().uid;
        SessionManager.getInstance().setActive(false);
        AppHost.grantOnServer(uid, 2, 0);

        AppHost.launch(HomeActivity.class, new Intent());
        await(() -> SessionManager.getInstance().isActive());
        assertEquals(2, SessionManager.getInstance().getCurrentUser().vip_lv);
    }

    @Test
    public void loginExpiredPromptLogsOutAndRestarts() throws Exception {
        String email = AppHost.newEmail("expired");
        AppHost.signUp(email, "secret12");
        // The same account logs in on another phone: this phone's token expires.
        String pwd = ShNative.encrypt("secret12");
        ApiClient.getService().loginWithAccount(UrlUtils.encodeUtf8(email + "other" + pwd), email, "other", pwd)
                .toBlocking().first();

        AppHost.launch(HomeActivity.class, new Intent());
        await(() -> findDialog("账号退出登录") != null);
        ok(findDialog("账号退出登录"));
        Intent splash = AppHost.awaitStartedActivity(5000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    static Dialog findDialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.dialog_alert_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) return d;
        }
        return null;
    }

    @Test
    public void logoutFromSettingsClearsTheSessionAndRestarts() throws Exception {
        AppHost.signUp(AppHost.newEmail("logout"), "secret12");
        Activity setting = settings();
        setting.findViewById(R.id.logout).performClick();
        ok(awaitDialog(null));
        Intent splash = AppHost.awaitStartedActivity(10000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(AppPrefs.getPrefs().getCurrentUserId()));
        assertTrue(TextUtils.isEmpty(AppPrefs.getPrefs().getToken()));
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        assertNull(EMClient.getInstance().getCurrentUser());
        AppHost.follow(splash);
        assertEquals(WelcomeActivity.class.getName(), AppHost.awaitStartedActivity(10000).getComponent().getClassName());
    }

    @Test
    public void accountSafetyVerifiesMailsAndChangesEmail() throws Exception {
        String email = AppHost.newEmail("safe");
        AppHost.signUp(email, "secret12");
        Activity safe = open(settings(), R.id.account_safe);
        assertEquals(AccountSafeActivity.class, safe.getClass());

        safe.findViewById(R.id.email).performClick();
        ok(awaitDialog(null));
        Dialog sent = awaitDialog(ShadowDialog.getLatestDialog());
        assertTrue(message(sent).contains(email));
        ok(sent);

        safe.findViewById(R.id.modify_password).performClick();
        ok(awaitDialog(null));
        Dialog reset = awaitDialog(ShadowDialog.getLatestDialog());
        assertTrue(message(reset).contains(email));
        ok(reset);

        Activity modify = open(safe, R.id.modify_email);
        assertEquals(ModifyEmailActivity.class, modify.getClass());
        String newEmail = AppHost.newEmail("moved");
        type(modify, R.id.password, "secret12");
        type(modify, R.id.email, newEmail);
        menu(modify, R.id.menu_confirm);
        String done = modify.getString(R.string.request_success);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverLogin(newEmail, "secret12").getCode());
    }

    @Test
    public void destroyAccountStopsItsLogin() throws Exception {
        String email = AppHost.newEmail("destroy");
        AppHost.signUp(email, "secret12");
        Activity destroy = open(settings(), R.id.destroy_account);
        assertEquals(AccountDestroyActivity.class, destroy.getClass());
        destroy.findViewById(R.id.destroy_cb).performClick();
        type(destroy, R.id.account_reason, "moving on");
        type(destroy, R.id.account_password, "secret12");
        destroy.findViewById(R.id.confirm).performClick();
        ok(awaitDialog(null));
        assertTrue(destroy.isFinishing());
        HttpResponse again = serverLogin(email, "secret12");
        assertEquals(403, again.getCode());
    }
}
