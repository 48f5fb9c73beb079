package com.talribex.swingers.chat;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talribex.swingers.AppHost;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.BaseChatActivity;
import com.talribex.swingers.ui.activity.chat.BaseChatFragment;
import com.talribex.swingers.ui.activity.chat.ChatHelper;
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
        org.robolectric.Shadows.shadowOf(AppHost.startApp()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA");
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

    /** Lets the app run for a while, as a person reading the screen would. */
    static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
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
        Fragment chat = ChatHelper.findChatFragment(home);
        return chat == null || chat.isHidden() ? null : chat.getView();
    }

    /** The texts a dialog shows, in layout order (empty when none is showing). */
    static java.util.List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<String> out = new java.util.ArrayList<>();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Every view with this id under root, in layout order. */
    static java.util.List<View> all(View root, int id) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((android.view.ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Taps the shown view whose text is text (a button, a menu action); fails when there is none. */
    static void tapText(View root, String text) {
        if (root.isShown() && root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                try {
                    tapText(((android.view.ViewGroup) root).getChildAt(i), text);
                    return;
                } catch (AssertionError notHere) {
                    // look further
                }
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Opens Bob's conversation from Home's chat tab after his message arrives. */
    static View openChatWith(Peer bob, String me, HomeActivity home) throws Exception {
        bob.sendText(me, "write me");
        if (!awaitText(home, "write me")) throw new AssertionError("no conversation");
        openConversation(home, 0);
        if (!await(() -> chatView(home) != null)) throw new AssertionError("no chat");
        idle(1000);
        awaitQuota(home);
        return chatView(home);
    }

    /**
     * Waits until the chat (home's overlay, or a chat screen) has today's send quota from the
     * server: it sends nothing before.
     */
    static void awaitQuota(Activity screen) throws Exception {
        boolean overlay = screen instanceof HomeActivity;
        java.lang.reflect.Field known = overlay ? BaseChatFragment.class.getDeclaredField("hasRemainCount")
                : BaseChatActivity.class.getDeclaredField("remainCount");
        known.setAccessible(true);
        if (!SessionManager.getInstance().getCurrentUser().isVip() && !await(() -> overlay
                ? known.getBoolean(ChatHelper.findChatFragment((HomeActivity) screen)) : known.getInt(screen) > 0)) {
            throw new AssertionError("no quota");
        }
    }

    /** Presses back until the chat overlay is gone (the first press may only close the input bar). */
    static void leaveChat(HomeActivity home) throws Exception {
        for (int i = 0; i < 3 && chatView(home) != null; i++) {
            home.onBackPressed();
            idle(500);
        }
    }

    /** Types text after what the chat's input bar holds and taps send. */
    static void type(View chat, String text) {
        View bar = chat.findViewById(R.id.input_bar);
        ((EditText) bar.findViewById(R.id.content)).append(text);
        bar.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper(); // the send button takes the next tap after this frame
    }
}
