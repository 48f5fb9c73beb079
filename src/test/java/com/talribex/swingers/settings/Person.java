package com.talribex.swingers.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What a person does in the settings and VIP tests. */
public final class Person {
    private Person() {
    }

    /** Lets the app work (main looper and io threads) until the condition holds, 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Signs up, gives the account a nickname (unless null) and reloads the session as the app does. */
    public static String signUp(String nickname) {
        return AppHost.signUpWithProfile(AppHost.newEmail("set"), nickname);
    }

    /** Home → Me tab → the row; returns the screen that opens. */
    public static Activity meRow(int rowId) {
        HomeActivity home = AppHost.launch(HomeActivity.class, new Intent());
        AppHost.awaitStartedActivities(1000);
        AppHost.tap((RadioButton) home.findViewById(R.id.main_tab_mine));
        return AppHost.open(home, rowId);
    }

    /** The first view of a type under root (a popup's list, a screen's recycler). */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
