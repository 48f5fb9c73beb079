package com.talribex.swingers;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import static org.junit.Assert.assertNotNull;

/**
 * The README's start command (`mvn -B test -Dtest=AppStart`): Robolectric hosts the app, which is
 * created from its manifest; the launcher activity starts, runs to the next screen, and that
 * screen's visible texts are printed and a PNG of it written. Not a test of its own: the name keeps
 * it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("[start] server " + AppHost.serverUrl());
        AppHost.startApp();
        Intent launcher = AppHost.launcherIntent();
        Activity splash = AppHost.follow(launcher);
        System.out.println("[start] " + splash.getClass().getSimpleName() + ": " + AppHost.texts(splash));
        Intent next = AppHost.awaitStartedActivity(10000);
        assertNotNull("the launcher opened no screen", next);
        Activity screen = AppHost.follow(next);
        System.out.println("[start] " + screen.getClass().getSimpleName() + ": " + AppHost.texts(screen));
        File png = AppHost.screenshot(screen, new File(System.getProperty("screenshot.path", "target/start.png")));
        System.out.println("[start] screenshot " + png);
    }
}
