/*
 * Robolectric tests that launch the app the way Android's launcher does and check which screen the
 * splash starts next. The choice depends on two things: whether a session exists and whether a
 * lock password is set. setUp resets both before each test. launchSplash then follows the launcher
 * intent, checks that the splash opened something and is finishing, and returns the started
 * intents in order for each test to inspect.
 */
package com.talribex.swingers.start;

import android.app.Activity;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talribex.swingers.AppHost;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.setting.LockActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher, as Android starts it, to the next screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Before
    public void setUp() {
        // Every test starts logged out with no lock password, so results do not depend on which
        // test ran before.
        AppHost.startApp();
        SessionManager.getInstance().handleLogout(org.robolectric.RuntimeEnvironment.getApplication(), null);
        AppPrefs.getPrefs().setLockPsw(null);
        // Reloaded after the password is cleared, the same order the lock test uses after setting
        // one.
        AppLockManager.getInstance().reloadSettings();
    }

    private List<Intent> launchSplash() {
        // The launcher intent must resolve to SplashActivity, or the rest of the checks would test
        // the wrong screen.
        Activity splash = AppHost.follow(AppHost.launcherIntent());
        assertEquals(SplashActivity.class, splash.getClass());
        // Index 0 is the first screen the splash started; the lock test relies on the order of
        // this list.
        List<Intent> started = AppHost.awaitStartedActivities(10000);
        assertFalse("splash opened nothing", started.isEmpty());
        assertTrue("splash stays", splash.isFinishing());
        return started;
    }

    @Test
    public void loggedOutLaunchOpensWelcome() {
        // Checks that Fresco was set up by app start, before any screen loads images.
        assertTrue(Fresco.hasBeenInitialized());
        Intent next = launchSplash().get(0);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The Welcome screen is actually created and must show more than one text, not just start
        // as an intent.
        assertTrue(AppHost.texts(AppHost.follow(next)).size() > 1);
    }

    @Test
    public void loggedInLaunchOpensHome() {
        // Signing up leaves a session in place, which sends the splash to Home instead of Welcome.
        AppHost.signUp(AppHost.newEmail("start"), "secret12");
        assertEquals(HomeActivity.class.getName(), launchSplash().get(0).getComponent().getClassName());
    }

    @Test
    public void lockOpensOnTopOfTheNextScreen() {
        AppPrefs.getPrefs().setLockPsw("1234");
        AppLockManager.getInstance().reloadSettings();
        List<Intent> started = launchSplash();
        // Exactly two screens: Welcome first, then LockActivity started after it so it sits on
        // top.
        assertEquals(2, started.size());
        assertEquals(WelcomeActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(LockActivity.class.getName(), started.get(1).getComponent().getClassName());
    }
}
