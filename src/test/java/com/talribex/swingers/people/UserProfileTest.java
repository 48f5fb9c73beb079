/*
 * Robolectric tests of another user's profile screen. Before each test, Lily is registered through
 * Other with a type, QQ, WeChat and occupation, and the test user signs up. `open` then starts her
 * profile through Navigator from a throwaway activity and follows the started intent. Tests act on
 * the screen and check results either on screen (texts, dialogs, toasts, started intents) or on
 * the server through ApiClient, using Lily's token via Other.as where the data is hers. They cover
 * greeting, reporting, VIP-gated contacts, friend removal, unblocking and the report screen.
 */
package com.talribex.swingers.people;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A user's profile (Navigator.openUserProfile → UserActivity). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserProfileTest {
    private Other lily;
    /**
     * The test user's id as returned by signUpAt; greets from the test user are checked against
     * it.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        // The trailing arguments are key/value pairs that Other.register saves as profile fields;
        // "Nurse" is what open later waits for on screen.
        lily = Other.register("Lily", "type", 4, "qq", "12345", "wechat", "lily_wx", "m_work", "Nurse");
        me = AppHost.signUpAt("Me", 30, 100);
    }

    /**
     * The BaseUser carries the given user's uid, but the nickname is always "Lily", whoever is
     * passed.
     */
    private UserActivity open(Other who) throws Exception {
        BaseUser user = new BaseUser();
        user.uid = who.uid;
        user.nickname = "Lily";
        // The app opens profiles from its screens, so from an activity here too.
        Navigator.openUserProfile(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get(), user);
        // Follows the intent openUserProfile started, which must be a UserActivity.
        UserActivity screen = (UserActivity) AppHost.follow(AppHost.awaitStartedActivity(2000));
        // The wait's result is not asserted, so a profile that shows a dialog instead of the
        // occupation (as for a blocked user) is still returned.
        AppHost.await(() -> AppHost.texts(screen).toString().contains("Nurse") || Other.latestDialog() != null);
        return screen;
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.texts(screen).contains(text);
    }

    @Test
    public void profileShowsInfoAndGreets() throws Exception {
        UserActivity screen = open(lily);
        // The message is the screen's full text, shown on failure to make a missing field easy to
        // see.
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).toString().contains("职业：Nurse"));
        screen.findViewById(R.id.greet).performClick();
        ((EditText) Other.latestDialog().findViewById(R.id.dialog_text)).setText("hello Lily");
        Other.latestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
        // String.valueOf turns a missing toast into "null", so the check fails rather than
        // throwing.
        assertTrue(AppHost.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("招呼已发送")));
        // Read as Lily, the first greet in her list must be this one, from the test user.
        List<TimelineGreet> greets = lily.as(() -> ApiClient.getService().fetchGreetList(null).execute().body().getList());
        assertEquals("hello Lily", greets.get(0).content);
        assertEquals(me, greets.get(0).user.uid);
        // Their posts and their photos.
        AppHost.awaitStartedActivities(100);
        screen.findViewById(R.id.timeline).performClick();
        assertEquals(lily.uid, ((BaseUser) AppHost.awaitStartedActivity(2000).getSerializableExtra("user")).uid);
        // Runs pending main-thread work so the timeline tap is handled before the photo button is
        // clicked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.photo).performClick();
        assertTrue(AppHost.awaitStartedActivity(2000).getComponent().getClassName().contains("Photo"));
    }

    @Test
    public void reportAUser() throws Exception {
        UserActivity screen = open(lily);
        AppHost.tapMenuItem(screen, R.id.menu_confirm);
        Other.tapInDialog("无端辱骂");
        Other.tapInDialog("举报");
        // The thank-you text appears in a new dialog after the report is sent.
        assertTrue(AppHost.await(() -> Other.find(Other.latestDialog(), "Thank you, the report was received") != null));
    }

    @Test
    public void contactsNeedVip() throws Exception {
        UserActivity screen = open(lily);
        // Without VIP the QQ and WeChat lines show the upgrade hint instead of the values.
        assertTrue(shows(screen, "QQ：(点击升级VIP会员可见)"));
        assertTrue(shows(screen, "微信：(点击升级VIP会员可见)"));
        // The last clickable span of the contact line is tapped; without VIP it opens
        // DiamondPayInfoActivity.
        clickSpan(screen.findViewById(R.id.contact1));
        assertEquals(DiamondPayInfoActivity.class.getName(), AppHost.awaitStartedActivity(2000).getComponent().getClassName());

        // Grants the test user on the server with flags 1, 0 (AlbumTest's 0, 1 gives
        // verification), and reloadSession makes the app pick that up before the profile is
        // reopened.
        AppHost.grantOnServer(me, 1, 0);
        AppHost.reloadSession();
        UserActivity again = open(lily);
        assertTrue(shows(again, "QQ：12345"));
        clickSpan(again.findViewById(R.id.contact1));
        Other.tapInDialog(again.getString(R.string.launch_qq));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) again.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Launching QQ first copies the number to the clipboard, then starts an intent whose data
        // holds it.
        assertEquals("12345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Intent qqChat = AppHost.awaitStartedActivity(2000);
        assertTrue(String.valueOf(qqChat), qqChat != null && String.valueOf(qqChat.getData()).contains("12345"));
    }

    @Test
    public void removeFriendGoesHome() throws Exception {
        // Lily greets the test user and the test user replies, which makes the two friends, so her
        // profile's greet button reads "聊天".
        lily.as(() -> ApiClient.getService().greetUser("hi", 0, "", me).toBlocking().first());
        ApiClient.getService().replyGreet(lily.uid).toBlocking().first();
        // A friend's greet button opens the chat.
        UserActivity chat = open(lily);
        assertTrue(shows(chat, "聊天"));
        AppHost.awaitStartedActivities(100);
        chat.findViewById(R.id.greet).performClick();
        assertTrue(AppHost.awaitStartedActivity(2000).getComponent().getClassName().endsWith("SingleChatActivity"));
        // The profile closes itself once it hands over to the chat.
        assertTrue(chat.isFinishing());

        UserActivity screen = open(lily);
        AppHost.tapMenuItem(screen, R.id.menu_remove_friend);
        Other.tapInDialog("解除");
        Intent home = AppHost.awaitStartedActivity(5000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // After removal the server's first page of friends comes back with no user list at all.
        assertTrue(ApiClient.getService().fetchFriends(1).execute().body().getUsers() == null);
    }

    @Test
    public void blockedUserCanBeTakenOffTheBlacklist() throws Exception {
        // Called with 1, this is what puts Lily in the blocked state the test starts from.
        ApiClient.getService().removeFriend(UrlUtils.encodeUtf8("1" + lily.uid), 1, lily.uid).toBlocking().first();
        UserActivity screen = open(lily);
        // The blocked profile shows a dialog; tapping its remove option takes her off the list and
        // the profile then loads.
        Other.tapInDialog(screen.getString(R.string.remove));
        assertTrue(AppHost.await(() -> AppHost.texts(screen).toString().contains("职业：Nurse")));
        // Lily greeting the test user succeeding shows the block is gone on the server too.
        assertTrue(lily.as(() -> ApiClient.getService().greetUser("back", 0, "", me).toBlocking().first()).isOk());
    }

    /** ReportActivity has no caller; it is registered and reports when started. */
    @Test
    public void reportScreen() throws Exception {
        com.talribex.swingers.model.entity.User user = new com.talribex.swingers.model.entity.User();
        user.uid = lily.uid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talribex.swingers.ui.activity.setting.ReportActivity.class).putExtra("user", user);
        // A non-null resolve shows the activity is declared, so it can be started even with no
        // screen calling it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
        Activity screen = AppHost.follow(intent);
        // Tapping this row picks a report reason before the extra text is entered.
        screen.findViewById(R.id.ad_layout).performClick();
        ((EditText) screen.findViewById(R.id.more_info)).setText("spam");
        AppHost.tapMenuItem(screen, R.id.menu_confirm);
        assertTrue(AppHost.await(screen::isFinishing));
        assertEquals(screen.getString(R.string.report_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Calls the last ClickableSpan in the view's text, then runs the main looper so what it
     * started is handled; a view without spans throws on the empty array.
     */
    private static void clickSpan(TextView view) {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        spans[spans.length - 1].onClick(view);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
