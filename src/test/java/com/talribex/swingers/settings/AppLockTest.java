/*
 * Robolectric tests for the app lock: setting the lock code and lock time, the decoy code that
 * opens a note, the lock icon on the Me tab, and whether coming back to the app asks for the code.
 * The helpers either act as a person would (tap, type, enter digits on the keypad, pick a time) or
 * set the lock state directly through AppLockManager with setLock. leaveAndComeBack imitates the
 * Home key and a later return by driving the activity lifecycle and backdating the last active
 * time, then reports which screen the app started. setUp turns the lock off, clears the last
 * active time and the note, and signs up a fresh account, so every test starts unlocked.
 */
package com.talribex.swingers.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.setting.LockActivity;
import com.talribex.swingers.ui.activity.setting.LockFakePasswordActivity;
import com.talribex.swingers.ui.activity.setting.LockPasswordSettingActivity;
import com.talribex.swingers.ui.activity.setting.NoteActivity;
import com.talribex.swingers.ui.activity.setting.SettingActivity;
import com.talribex.swingers.util.AppLockManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.talribex.swingers.AppHost.open;
import static com.talribex.swingers.AppHost.startedByTap;
import static com.talribex.swingers.AppHost.tap;
import static com.talribex.swingers.AppHost.tapMenuItem;
import static com.talribex.swingers.settings.Person.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app lock, its decoy code and note, and the Me tab's lock icon. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLockTest {

    /**
     * One minute in milliseconds, used for the away times and lock timeouts in the tests.
     */
    private static final long MINUTE = 60000L;

    @Before
    public void setUp() {
        AppHost.startApp();
        // The lock and the note are cleared before signing up, so that no lock screen and no old
        // note text are left over from earlier work.
        AppLockManager.getInstance().disableLock();
        AppLockManager.getInstance().setLastActiveTime(0);
        AppPrefs.getPrefs().setNoteContent("");
        AppHost.signUp(AppHost.newEmail("lock"), "secret12");
    }

    // ---------------------------------------------------------------- what a person does

    static HomeActivity meTab(ActivityController<HomeActivity> controller) {
        // setup().visible() runs Home through create, start and resume with a window; the looper
        // is then idled and the screens Home starts at launch are drained before the Me tab is
        // tapped.
        HomeActivity home = controller.setup().visible().get();
        ShadowLooper.idleMainLooper();
        AppHost.awaitStartedActivities(1000);
        tap(((RadioButton) home.findViewById(R.id.main_tab_mine)));
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Each call counts as one entry: the setting screens react to the text change, which is why
     * the tests type a code twice to confirm it.
     */
    static void type(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.password_edt)).setText(code);
    }

    /**
     * The index picks an entry of the lock time picker: the tests show that 1 gives 5 minutes and
     * 5 gives "never", which is stored as -1.
     */
    static void pickLockTime(int index) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.dialog_number_picker)).setValue(index);
        tap(picker.findViewById(R.id.dlg_md_confirm_tv));
    }

    static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tip)).getText().toString();
    }

    static void enter(Activity lock, String code) {
        // The position in this array is the digit, so c - '0' finds the key; for "1357" the test
        // taps number_1, number_3, number_5 and number_7.
        int[] keys = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
                R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9};
        for (char c : code.toCharArray()) {
            tap(lock.findViewById(keys[c - '0']));
            // Idles after each tap so the lock screen handles one digit before the next one
            // arrives.
            ShadowLooper.idleMainLooper();
        }
    }

    static String next() {
        Intent intent = AppHost.awaitStartedActivity(1000);
        // Returns null when nothing starts within 1000 ms, which the tests use to assert that no
        // screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void setLock(String code, int minutes, String decoy) {
        // Sets the lock directly through the manager, without the setting screens; a null decoy
        // leaves the lock without a decoy code.
        AppLockManager.getInstance().setPattern(code);
        AppLockManager.getInstance().setLockTimeout(minutes);
        AppLockManager.getInstance().setPasscode(decoy);
    }

    /** Me tab → Settings, a screen that hands nothing over to other apps (no MarkerView). */
    static ActivityController<SettingActivity> settings() {
        HomeActivity home = meTab(Robolectric.buildActivity(HomeActivity.class, new Intent()));
        tap(home.findViewById(R.id.setting));
        Intent intent = AppHost.awaitStartedActivity(2000);
        // The settings screen is built from the recorded intent so the test holds its controller
        // and can drive its lifecycle in leaveAndComeBack.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent);
        controller.setup().visible();
        AppHost.awaitStartedActivities(300);
        return controller;
    }

    /** The Home key, then back to the app `away` milliseconds later; returns the screen started. */
    static String leaveAndComeBack(ActivityController<? extends Activity> controller, long away) {
        // Pause, stop and TRIM_MEMORY_UI_HIDDEN together look like the app's whole UI leaving
        // view, as it does after the Home key.
        controller.pause().stop();
        controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        AppHost.awaitStartedActivities(200);
        // Backdating the last active time stands in for the time spent away: with a 5 minute lock
        // time, 6 minutes away locks and 1 minute away does not.
        AppLockManager.getInstance().setLastActiveTime(System.currentTimeMillis() - away);
        // The restart and resume are when the app decides whether to start the lock screen, which
        // next() then reports.
        controller.restart().resume();
        return next();
    }

    static int iconOf(HomeActivity home) {
        ImageView icon = home.findViewById(R.id.lock);
        // Compares the resource id the icon's drawable was created from, so the tests can tell the
        // open lock from the closed one.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void lockIconSetsTheCodeTwiceTheLockTimeAndTheDecoy() {
        // The controller is kept so that Home can be paused and resumed later to refresh the icon.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent());
        HomeActivity home = meTab(controller);
        assertEquals(R.drawable.ic_lock_open_24dp, iconOf(home));
        tap(home.findViewById(R.id.lock));
        // The open-lock icon leads to the lock code setting screen.
        Activity setting = AppHost.follow(AppHost.awaitStartedActivity(2000));
        assertEquals(LockPasswordSettingActivity.class, setting.getClass());
        type(setting, "1357");
        type(setting, "1357");
        pickLockTime(1);                                   // 5 minutes
        // The label shows the picked time, "5分钟" (5 minutes).
        assertEquals("5分钟", ((TextView) setting.findViewById(R.id.lock_time)).getText().toString());
        tap(setting.findViewById(R.id.lock_save));
        assertEquals("1357", AppPrefs.getPrefs().getLockPsw());
        assertEquals(5, AppPrefs.getPrefs().getLockInterval());

        // Saving the lock code goes straight on to the decoy code screen.
        Activity fake = AppHost.follow(AppHost.awaitStartedActivity(2000));
        assertEquals(LockFakePasswordActivity.class, fake.getClass());
        type(fake, "2468");
        type(fake, "2468");
        tap(fake.findViewById(R.id.lock_save));
        // Saving a matching decoy closes the screen and stores the decoy as the note password.
        assertTrue(fake.isFinishing());
        assertEquals("2468", AppPrefs.getPrefs().getNotePsw());

        // Back on the Me tab the icon shows the lock on.
        controller.pause().resume();
        assertEquals(R.drawable.ic_lock_24dp, iconOf(home));
    }

    @Test
    public void comingBackAfterTheLockTimeAsksForTheCode() {
        setLock("1357", 5, "2468");
        ActivityController<SettingActivity> controller = settings();
        // Six minutes away is past the 5 minute lock time, so coming back starts the lock screen.
        assertEquals(LockActivity.class.getName(), leaveAndComeBack(controller, 6 * MINUTE));

        // leaveAndComeBack only records the lock screen's intent, so it is launched here to enter
        // codes on it.
        Activity lock = AppHost.launch(LockActivity.class, new Intent());
        enter(lock, "1111");
        // A wrong code keeps the lock screen open and shows the tip.
        assertFalse(lock.isFinishing());
        assertEquals(TextView.VISIBLE, lock.findViewById(R.id.tip).getVisibility());
        enter(lock, "1357");
        assertTrue(lock.isFinishing());
        // The right code closes the lock screen and unlocks the app.
        assertFalse(AppLockManager.getInstance().isLocked());
    }

    @Test
    public void theDecoyCodeOpensTheNoteWhichKeepsItsText() {
        setLock("1357", 5, "2468");
        Activity lock = AppHost.launch(LockActivity.class, new Intent());
        enter(lock, "2468");
        // The decoy code opens the note instead of unlocking: the lock screen closes, but the app
        // stays locked.
        assertEquals(NoteActivity.class.getName(), next());
        assertTrue(lock.isFinishing());
        assertTrue(AppLockManager.getInstance().isLocked());

        Activity note = AppHost.launch(NoteActivity.class, new Intent());
        ((EditText) note.findViewById(R.id.content)).setText("milk, eggs");
        tap(note.findViewById(R.id.save));
        // Saving asks for confirmation, and the dialog's right button confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_right));
        assertTrue(note.isFinishing());
        Activity again = AppHost.launch(NoteActivity.class, new Intent());
        // A new note screen shows the saved text, so the note keeps its text from one visit to the
        // next.
        assertEquals("milk, eggs", ((EditText) again.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void lockIconMenuRemovesTheLock() {
        setLock("1357", 5, "2468");
        HomeActivity home = meTab(Robolectric.buildActivity(HomeActivity.class, new Intent()));
        // With a lock set, the icon shows the lock on; tapping it opens a popup menu instead of
        // the setting screen.
        assertEquals(R.drawable.ic_lock_24dp, iconOf(home));
        tap(home.findViewById(R.id.lock));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView items = first(popup.getContentView(), ListView.class);
        // The first menu item removes the lock together with the decoy code, and the icon turns
        // back at once, without a resume.
        items.performItemClick(items.getChildAt(0), 0, 0);   // 移除锁
        assertFalse(AppLockManager.getInstance().isLockEnabled());
        assertNull(AppPrefs.getPrefs().getNotePsw());
        assertEquals(R.drawable.ic_lock_open_24dp, iconOf(home));
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void theLockCodeMustBeEnteredTwiceAlike() {
        Activity setting = AppHost.launch(LockPasswordSettingActivity.class, new Intent());
        type(setting, "1357");
        // After the first entry the tip asks for the code a second time.
        assertEquals("请您再次输入一遍密码", tip(setting));
        type(setting, "1358");
        // A second entry that differs shows the "not the same" tip, and saving then neither turns
        // the lock on nor closes the screen.
        assertEquals(setting.getString(R.string.password_not_same), tip(setting));
        tap(setting.findViewById(R.id.lock_save));
        assertFalse(AppLockManager.getInstance().isLockEnabled());
        assertFalse(setting.isFinishing());
        // Starting again from the first entry works; "never" skips the decoy screen.
        type(setting, "2468");
        type(setting, "2468");
        pickLockTime(5);
        tap(setting.findViewById(R.id.lock_save));
        assertEquals("2468", AppLockManager.getInstance().getPattern());
        // Picking "never" stores -1; the screen then closes and no decoy screen follows.
        assertEquals(-1, AppPrefs.getPrefs().getLockInterval());
        assertTrue(setting.isFinishing());
        assertNull(next());
    }

    @Test
    public void theDecoyCodeMustDifferFromTheLockCode() {
        setLock("1357", 5, null);
        Activity fake = AppHost.launch(LockFakePasswordActivity.class, new Intent());
        type(fake, "1357");
        // A decoy equal to the lock code is rejected with its own tip, and nothing is stored.
        assertEquals("请输入与锁密码不相同的伪装密码", tip(fake));
        tap(fake.findViewById(R.id.lock_save));
        assertNull(AppLockManager.getInstance().getPasscode());
        assertFalse(fake.isFinishing());

        // Two different decoys do not match either.
        type(fake, "2468");
        type(fake, "2469");
        // Two decoy entries that differ are refused like mismatched lock codes.
        assertEquals(fake.getString(R.string.password_not_same), tip(fake));
        tap(fake.findViewById(R.id.lock_save));
        assertNull(AppLockManager.getInstance().getPasscode());
    }

    @Test
    public void theLockTimeDecidesWhetherComingBackLocks() {
        setLock("1357", 5, "2468");
        ActivityController<SettingActivity> controller = settings();
        // One minute away is within the 5 minute lock time, so no screen starts.
        assertNull("back within the time", leaveAndComeBack(controller, MINUTE));
        // Moving between the app's own screens never locks.
        tap(controller.get().findViewById(R.id.about));
        Activity about = AppHost.follow(AppHost.awaitStartedActivity(2000));
        assertNull(next());
        about.finish();

        AppLockManager.getInstance().setLockTimeout(-1);   // never
        // With -1 a full day away still does not lock.
        assertNull("never locks", leaveAndComeBack(controller, 24 * 60 * MINUTE));

        AppLockManager.getInstance().setLockTimeout(0);    // every time
        // With 0 even one second away locks.
        assertEquals(LockActivity.class.getName(), leaveAndComeBack(controller, 1000));
    }
}
