/*
 * Opens, reuses and hides the chat fragment held in the activity's chat container, and keeps a
 * per-peer input mode in a process-wide map. openChat reuses a SingleChatFragment already in the
 * container, showing it again if hidden and passing it the new peer, and otherwise adds a new one.
 * The close methods hide a BaseChatFragment found there, or only reset its input bar when asked
 * to. All fragment changes go through the support FragmentManager and commit, which schedules the
 * transaction rather than running it at once. The dialog and connect helpers log the session user
 * into chat and report the result as a toast on the UI thread.
 */
package com.talribex.swingers.ui.activity.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;

public class ChatHelper {

    /**
     * The chat input mode left with each peer (1 voice, 0 text), keyed by uid. The map is created
     * lazily by the first setInputMode.
     */
    private static android.support.v4.util.ArrayMap<String, Integer> inputModes;

    /**
     * Returns 0 for a user whose mode was never set. The user must be non-null.
     */
    public static int getInputMode(BaseUser user) {
        int mode = 0;
        if (inputModes != null) {
            Integer integer = inputModes.get(user.uid);
            // A stored null and a missing key both give 0, so a null Integer is never unboxed.
            mode = integer == null ? 0 : integer;
        }
        return mode;
    }

    /**
     * Overwrites any earlier mode for the same uid.
     */
    public static void setInputMode(BaseUser user, int mode) {
        if (inputModes == null) {
            inputModes = new android.support.v4.util.ArrayMap<>();
        }
        inputModes.put(user.uid, mode);
    }

    /**
     * Returns whatever fragment sits in the chat container, which may be another type or null;
     * callers test it with instanceof before using it.
     */
    public static Fragment findChatFragment(FragmentActivity ctx) {
        return findChatFragment(ctx.getSupportFragmentManager());
    }

    public static Fragment findChatFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentById(R.id.chat_container);
    }

    /**
     * 启动「单聊功能」
     * @param ctx 上下文
     * @param user 聊天对象
     */
    public static void openChat(FragmentActivity ctx, BaseUser user) {
        // Defaults initialized to true.
        openChat(ctx, user, true);
    }

    /**
     * 启动「单聊功能」。
     *
     * @param ctx 上下文
     * @param user 聊天对象
     */
    public static void openChat(FragmentActivity ctx, BaseUser user, boolean initialized) {
        // Defaults hasUnreadNotify to false.
        openChat(ctx, user, initialized, false);
    }

    /**
     * 启动「单聊功能」，或者更新正在显示的聊天片段。
     *
     * @param ctx 上下文
     * @param user 聊天对象
     */
    public static void openChat(FragmentActivity ctx, BaseUser user, boolean initialized, boolean hasUnreadNotify) {
        FragmentManager fragmentManager = ctx.getSupportFragmentManager();
        Fragment foundFragment = findChatFragment(fragmentManager);
        // A chat fragment already in the container is reused for the new peer instead of a second
        // one being added.
        if (foundFragment instanceof SingleChatFragment) {
            SingleChatFragment fragment = (SingleChatFragment) foundFragment;
            if (fragment.isHidden()) {
                // 如果已经隐藏了，需要显示
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The initialized flag only reaches a reused fragment that was hidden; a visible
                // one keeps its earlier value.
                fragment.setInitialized(initialized);
                transaction.show(foundFragment);
                transaction.commit();
            }
            fragment.setHasUnreadNotify(hasUnreadNotify);
            // The peer is handed to the existing fragment through postEvent, whether it was hidden
            // or already visible.
            fragment.postEvent(1, user);
        } else {
            // With no SingleChatFragment in the container (empty, or holding another fragment
            // type), a new one is built; add keeps any fragment already there and tags the new one
            // with its class name.
            SingleChatFragment fragment = SingleChatFragment.newInstance(user, initialized);
            fragment.setHasUnreadNotify(hasUnreadNotify);
            String fragmentClassName = SingleChatFragment.class.getName();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.chat_container, fragment, fragmentClassName);
            transaction.commit();
        }
    }

    /**
     * 「退出单聊功能」
     *
     * @param ctx 上下文
     * @return 聊天片段已隐藏或不存在时返回 false，否则返回 true
     */
    public static boolean closeChatFragment(FragmentActivity ctx, boolean keepAlive) {
        boolean closed = false;
        Fragment foundFragment = findChatFragment(ctx);
        if (foundFragment instanceof BaseChatFragment) {
            // checkStale is false here, so an active input bar does not keep the chat from being
            // hidden.
            closed = closeChatFragment(ctx, (BaseChatFragment) foundFragment, keepAlive, false);
        }
        return closed;
    }

    public static boolean closeChatFragment(FragmentActivity ctx, BaseChatFragment fragment) {
        // Keeps the fragment alive and ignores the input bar.
        return closeChatFragment(ctx, fragment, true, false);
    }

    /**
     * 「退出单聊功能」
     *
     * @param ctx 上下文
     * @param fragment 聊天片段
     * @param checkStale 若为 true 且「输入面板」已激活，则只关闭输入面板
     * @return 聊天片段已隐藏时返回 false，否则返回 true
     */
    public static boolean closeChatFragment(FragmentActivity ctx, BaseChatFragment fragment, boolean keepAlive, boolean checkStale) {
        boolean closed = true;
        // While a close animation runs nothing changes and true is still returned, so a repeated
        // close during the animation reports success.
        if (fragment.isAnimatingOut()) {
            // 正在关闭中，不做任何动作
        } else {
            if (fragment.isHidden()) {
                // 已经隐藏了，不做任何动作
                closed = false;
            } else {
                // Example: with checkStale true and the input bar active, the first call only
                // resets the bar and returns true; a second call then hides the chat.
                if (checkStale && fragment.isInputBarActive()) {
                    // 如果激活了「输入面板」则关闭它，而不关闭聊天界面
                    fragment.resetInputBar();
                } else {
                    // 隐藏聊天片段，或者彻底退出
                    fragment.setHidden(keepAlive);
                    // keepAlive is passed to the fragment's setHidden before the hide is
                    // committed; the fragment stays in the manager, hidden, so openChat can show
                    // it again.
                    ctx.getSupportFragmentManager().beginTransaction().hide(fragment).commit();
                }
            }
        }
        return closed;
    }

    public static boolean forceCloseChatFragment(FragmentActivity ctx) {
        boolean closed = false;
        Fragment foundFragment = findChatFragment(ctx);
        if (foundFragment instanceof BaseChatFragment) {
            // Passes checkStale true, so an active input bar is reset and the chat stays visible;
            // otherwise the chat is hidden with keepAlive true.
            closed = closeChatFragment(ctx, (BaseChatFragment) foundFragment, true, true);
        }
        return closed;
    }

    public static void showConfirmDialog(final BaseActivity activity, String message) {
        // Only the last handler is set and it starts connectChat; the handler slot before it is
        // null.
        DialogUtils.showTitledTwoButtonDialog(activity,
                ResourceUtils.getString(R.string.tip),
                message,
                ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.confirm),
                null,
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int vid) {
                        connectChat(activity);
                    }
                });
    }

    public static void connectChat(final BaseActivity activity) {
        // Logs the session's current user into chat; each result is posted to the UI thread with
        // runOnUiThread, and skipped when the activity is null or already destroyed.
        ChatManager.getInstance().loginWithCallback(SessionManager.getInstance().getCurrentUser(), new ChatManager.LoginCallback() {
            @Override
            public void onSuccess() {
                if (activity != null && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showToast(R.string.connect_success);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (activity != null && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showToast(R.string.connect_failed);
                        }
                    });
                }
            }
        });

    }
}
