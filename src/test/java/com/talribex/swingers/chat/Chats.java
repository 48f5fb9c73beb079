package com.talribex.swingers.chat;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.ChatHelper2;
import com.talribex.swingers.util.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the chat tests share: waiting while the app and the relay work, and Home's chat tab. */
final class Chats {
    private Chats() {
    }

    /** Starts the app with nobody logged in (the chat client is one per process, like the SDK's). */
    static void startLoggedOut() {
        AppHost.startApp();
        SessionManager.getInstance().handleLogout(RuntimeEnvironment.getApplication(), null);
    }

    /** Signs up the app's user and returns its uid. */
    static String signUp(String name) {
        return AppHost.signUp(AppHost.newEmail(name), "secret12").getUser().uid;
    }

    /** Runs the main looper (its clock too) until the condition holds; false after ten seconds. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static boolean awaitText(final Activity activity, final String text) throws Exception {
        return await(() -> AppHost.texts(activity).contains(text));
    }

    /** Home, as the start opens it for a logged-in user, on its conversation tab. */
    static HomeActivity homeOnChatTab() {
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        home.findViewById(R.id.main_tab_conversation).performClick();
        return home;
    }

    /** Taps the conversation row at index (0 = newest) of the tab's list. */
    static void openConversation(HomeActivity home, int index) {
        ListView list = (ListView) home.findViewById(R.id.list);
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /** The open chat overlay's root view (null while none is shown). */
    static View chatView(HomeActivity home) {
        Fragment chat = ChatHelper2.findChatFragment(home);
        return chat == null || chat.isHidden() ? null : chat.getView();
    }

    /** Types text into a chat's input bar and taps send. */
    static void type(View chat, String text) {
        View bar = chat.findViewById(R.id.input_bar);
        ((EditText) bar.findViewById(R.id.content)).setText(text);
        bar.findViewById(R.id.send).performClick();
    }
}
