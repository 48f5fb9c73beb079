/*
 * Robolectric tests for the screens reached from the Me tab's settings and awards rows. They check
 * that Settings starts each of its screens and clears the cache, that push switches are kept and
 * lead to the system settings when notifications are off, that About compares its version with the
 * server's release, that web pages and help load the server's pages, that awards claim prizes and
 * raise the level, that the invite link is copied and shared, and that TestActivity opens. rowOf
 * finds an award task by its title, awardList waits until the tasks have loaded, and invitePage
 * reaches the invite screen through the invite task. Each test signs up its own account through
 * Person.signUp.
 */
package com.talribex.swingers.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.TestActivity;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.talribex.swingers.ui.activity.setting.AboutActivity;
import com.talribex.swingers.ui.activity.setting.AccountDestroyActivity;
import com.talribex.swingers.ui.activity.setting.AccountSafeActivity;
import com.talribex.swingers.ui.activity.setting.AwardActivity;
import com.talribex.swingers.ui.activity.setting.HelpCenterActivity;
import com.talribex.swingers.ui.activity.setting.MyInviteActivity;
import com.talribex.swingers.ui.activity.setting.PushSettingActivity;
import com.talribex.swingers.ui.activity.setting.SettingActivity;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.ServerUrls;
import com.talribex.swingers.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.talribex.swingers.AppHost.open;
import static com.talribex.swingers.AppHost.startedByTap;
import static com.talribex.swingers.AppHost.tap;
import static com.talribex.swingers.AppHost.tapMenuItem;
import static com.talribex.swingers.settings.Person.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, push settings, about, web pages and help, awards, invites, TestActivity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsJobsTest {

    @Before
    public void setUp() {
        // The lock is turned off so no lock screen starts between the screens these tests open.
        AppHost.startApp();
        com.talribex.swingers.util.AppLockManager.getInstance().disableLock();
    }

    // ---------------------------------------------------------------- what a person does

    static android.view.View rowOf(ListView list, String title) {
        // A ListView creates its row views only when laid out, so it is measured and laid out at
        // 1080 × 4000 before its children are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            TextView t = row.findViewById(R.id.task_title);
            // Rows without a task_title view are skipped, and titles must match exactly.
            if (t != null && title.equals(t.getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    static ListView awardList() throws Exception {
        Activity award = meRow(R.id.award);
        assertEquals(AwardActivity.class, award.getClass());
        final ListView list = award.findViewById(R.id.list);
        // Waits until the adapter holds at least five tasks, so the tasks the tests look for have
        // loaded.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);
        return list;
    }

    /** Me → awards → the invite task's button. */
    static Activity invitePage() throws Exception {
        tap(rowOf(awardList(), "Invite a friend").findViewById(R.id.task_action));
        final Activity invite = AppHost.follow(AppHost.awaitStartedActivity(5000));
        assertEquals(MyInviteActivity.class, invite.getClass());
        // The invite link is filled in after the screen loads, so the page counts as ready once
        // its text is not empty.
        await(() -> ((TextView) invite.findViewById(R.id.invite_url)).getText().length() > 0);
        return invite;
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void settingsOpensItsScreensAndClearsTheCache() throws Exception {
        signUp(null);
        final Activity setting = meRow(R.id.setting);
        assertEquals(SettingActivity.class, setting.getClass());
        // startedByTap returns the intent a row starts, so each row is checked by the class it
        // targets without opening it.
        assertEquals(AccountSafeActivity.class.getName(), startedByTap(setting, R.id.account_safe).getComponent().getClassName());
        assertEquals(PushSettingActivity.class.getName(), startedByTap(setting, R.id.push_setting).getComponent().getClassName());
        assertEquals(HelpCenterActivity.class.getName(), startedByTap(setting, R.id.help_info).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), startedByTap(setting, R.id.about).getComponent().getClassName());
        assertEquals(AccountDestroyActivity.class.getName(), startedByTap(setting, R.id.destroy_account).getComponent().getClassName());

        // An empty file in the cache directory gives the cache something to clear; afterwards the
        // size must read "0MB" and the file must be gone.
        File cached = new File(setting.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        tap(setting.findViewById(R.id.clean_cache));
        await(() -> "0MB".equals(((TextView) setting.findViewById(R.id.cache_size)).getText().toString()));
        assertFalse(cached.exists());
    }

    @Test
    public void pushSettingsKeepTheSwitchesAndOpenTheSystemSettings() throws Exception {
        signUp(null);
        Activity push = open(meRow(R.id.setting), R.id.push_setting);
        SwitchCompat sound = push.findViewById(R.id.notice_new_message);
        SwitchCompat vibrate = push.findViewById(R.id.show_new_message_detail);
        // The sound switch is turned on first, whatever was stored, so the later tap always turns
        // it off.
        if (!sound.isChecked()) tap(sound);
        // The vibrate switch starts in whatever state was stored, so the expected value is simply
        // its opposite after one tap.
        boolean vibrateOn = !vibrate.isChecked();
        tap(vibrate);
        tap(sound);
        assertFalse(ChatManager.getInstance().getSoundEnabled());
        assertEquals(vibrateOn, ChatManager.getInstance().getVibrateEnabled());
        // With sound off, the vibrate row is no longer visible, which is why vibrate is tapped
        // before sound.
        assertNotEquals(android.view.View.VISIBLE, push.findViewById(R.id.show_new_message_detail_layout).getVisibility());

        // A new screen reads the switches back, so both states must have been kept.
        Activity again = AppHost.launch(PushSettingActivity.class, new Intent());
        assertFalse(((SwitchCompat) again.findViewById(R.id.notice_new_message)).isChecked());
        assertEquals(vibrateOn, ((SwitchCompat) again.findViewById(R.id.show_new_message_detail)).isChecked());

        // Notifications off: the screen offers the system settings.
        shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        AppHost.launch(PushSettingActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.dialog_alert_right));
        Intent next = AppHost.awaitStartedActivity(2000);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The system settings intent targets the app's details page, with the package name as the
        // scheme-specific part of its URI.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), next.getData().getSchemeSpecificPart());
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
        signUp(null);
        final Activity about = open(meRow(R.id.setting), R.id.about);
        String version = DensityUtil.getVersionName(about);
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().endsWith(version));
        tap(about.findViewById(R.id.check_update_btn));
        final String upToDate = about.getString(R.string.no_need_download);
        // With no newer release on the server, the check only shows the "no need to download"
        // toast.
        await(() -> upToDate.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The server has released the next build: the update dialog; cancel skips that version.
        int installed = DensityUtil.getVersionCode(about);
        // The release is one version code above the installed one and is named 9.9, which the
        // dialog shows as "Version 9.9 is out".
        AppHost.serverWithRelease((installed + 1) + ":9.9");
        Dialog before = ShadowDialog.getLatestDialog();
        tap(about.findViewById(R.id.check_update_btn));
        // The dialog shown before is kept, so the wait ends only when a different, new dialog
        // appears.
        await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 9.9 is out", ((TextView) dialog.findViewById(R.id.dialog_alert_message)).getText().toString());
        // One build behind is not enough for the "too old, please upgrade" bar.
        assertFalse(AppHost.texts(about).contains("当前应用版本太老了，请升级！"));
        tap(dialog.findViewById(R.id.dialog_alert_left));
        // Cancelling stores the offered version code as the one not to update to.
        assertEquals(installed + 1, AppPrefs.getPrefs().getVersionCodeNot2Update());

        // More than 100 builds behind: a bar asks for the upgrade as well.
        AppHost.serverWithRelease(String.valueOf(installed + 101));
        tap(about.findViewById(R.id.check_update_btn));
        await(() -> AppHost.texts(about).contains("当前应用版本太老了，请升级！"));
    }

    @Test
    public void webPagesLoadTheServersPagesAndBackWalksTheHistory() throws Exception {
        signUp("web");
        Activity invite = invitePage();
        // The invite screen's menu item opens a web page, whose URL must point at the test server.
        assertTrue(tapMenuItem(invite, R.id.menu_confirm));
        Intent pageIntent = AppHost.awaitStartedActivity(5000);
        assertEquals(WebViewActivity.class.getName(), pageIntent.getComponent().getClassName());
        String sellerUrl = pageIntent.getStringExtra("url");
        assertTrue(sellerUrl, sellerUrl.startsWith(AppHost.serverUrl()));

        // The page runs in its own process, which it ends when closed; the app's process stays.
        android.content.pm.ActivityInfo info = invite.getPackageManager().getActivityInfo(pageIntent.getComponent(), 0);
        // The page's activity is declared in a process other than the app's, so its process name
        // differs.
        assertNotEquals(invite.getApplicationInfo().processName, info.processName);
        Activity page = AppHost.follow(pageIntent);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(sellerUrl, shadowOf(web).getLastLoadedUrl());
        // A link on the page: the host's WebView records loads but keeps no history of its own.
        web.loadUrl(ServerUrls.getHelpUrl());
        // The history is pushed by hand, since the loadUrl above is only recorded and leaves the
        // WebView without history of its own.
        shadowOf(web).pushEntryToHistory(sellerUrl);
        shadowOf(web).pushEntryToHistory(ServerUrls.getHelpUrl());
        back(page);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Back with history goes back once to the first page and keeps the screen open.
        assertEquals(sellerUrl, web.getUrl());
        assertFalse(page.isFinishing());
        back(page);                                    // at the first page, back leaves
        assertTrue(page.isFinishing());
    }

    static void back(Activity screen) {
        // Both the down and the up event are sent, as a real key press delivers them, and the
        // looper is idled so the screen handles them before the checks.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void helpCentreLoadsHelpAndContactsTheOfficialUser() throws Exception {
        signUp(null);
        Activity help = open(meRow(R.id.setting), R.id.help_info);
        assertEquals(HelpCenterActivity.class, help.getClass());
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        // The help screen loads the help URL from the test server when it opens.
        assertEquals(ServerUrls.getHelpUrl(), url);
        assertTrue(url.startsWith(AppHost.serverUrl()));
        assertTrue(tapMenuItem(help, R.id.menu_confirm));
        Intent chat = AppHost.awaitStartedActivity(10000);
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The menu item opens a chat with the user whose uid is "1".
        assertEquals("1", ((BaseUser) chat.getSerializableExtra("user")).uid);
    }

    @Test
    public void awardsClaimAPrizeLevelUpAndOpenTheTaskScreens() throws Exception {
        String uid = signUp("award");
        // 80 greetings in voice match bring 80 experience; the verification is set by test code.
        String device = ScreenUtil.getDeviceId(RuntimeEnvironment.getApplication()) + "-friend";
        String email = AppHost.newEmail("friend"), pwd = com.talribex.swingers.util.ShNative.encrypt("secret12");
        String friend = ApiClient.getService().registerAccount(UrlUtils.encodeUtf8(device + email + pwd), device, email, pwd)
                .toBlocking().first().getUser().uid;
        // Eighty greetings from the friend bring 80 experience, which the level label must show as
        // 80/100.
        for (int i = 0; i < 80; i++) ApiClient.getService().sayHi(UrlUtils.encodeUtf8(friend), friend).toBlocking().first();
        AppHost.grantOnServer(uid, 0, 1);

        ListView list = awardList();
        final AwardActivity award = (AwardActivity) list.getContext();
        final TextView level = award.findViewById(R.id.lv);
        assertTrue(level.getText().toString(), level.getText().toString().startsWith("80/100"));
        tap(rowOf(list, "Verify your account").findViewById(R.id.task_action));
        // Claiming the verification task lifts the level: the label starts again at 0/100 and ends
        // in LV2.
        await(() -> level.getText().toString().startsWith("0/100"));
        assertTrue(level.getText().toString().endsWith("LV2"));
        // Once claimed, the task's button is disabled and the level-up dialog fragment is shown.
        assertFalse(rowOf(list, "Verify your account").findViewById(R.id.task_action).isEnabled());
        assertNotNull(award.getSupportFragmentManager().findFragmentByTag("CharmLevelDialog"));

        tap(rowOf(list, "Become a VIP").findViewById(R.id.task_action));
        Intent next = AppHost.awaitStartedActivity(5000);
        // The VIP task opens the diamond payment screen, checked by name only.
        assertEquals("com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity", next.getComponent().getClassName());
    }

    @Test
    public void inviteShowsTheLinkAndCopiesIt() throws Exception {
        String uid = signUp("invite");
        Activity invite = invitePage();
        String link = ((TextView) invite.findViewById(R.id.invite_url)).getText().toString();
        // The link points at the test server and ends with the inviter's uid.
        assertTrue(link, link.startsWith(AppHost.serverUrl()) && link.endsWith("uid=" + uid));
        assertTrue(((TextView) invite.findViewById(R.id.info)).getText().length() > 0);

        tap(invite.findViewById(R.id.copy));
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the shown link on the clipboard.
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_right));
        Intent share = AppHost.awaitStartedActivity(2000);
        assertNotNull(share);
        Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share may come as a chooser that wraps the real intent in EXTRA_INTENT, so the inner
        // intent is used when it is present; either way the link must be the shared text.
        assertEquals(link, (inner != null ? inner : share).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void testScreenOpens() {
        Activity test = AppHost.launch(TestActivity.class, new Intent());
        // Launching the screen and finding its text view is enough to show that it opens.
        assertNotNull(test.findViewById(R.id.text));
    }
}
