/*
 * Shows a one-to-one chat with a single user, built on BaseChatFragment and driven by
 * ChatManager's message commands. The target user arrives in the arguments made by newInstance.
 * saveState stores it under its own key and restoreState reads it back. initPresenter registers
 * that user as ChatManager's current user and onHidden resets it to null. Incoming photo-apply and
 * photo-accept commands, and a chat notice, appear as overlay views added to the fragment's root
 * view. Each overlay shakes when it appears and is removed by its own buttons.
 */
package com.talribex.swingers.ui.activity.chat;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class SingleChatFragment extends BaseChatFragment implements
        ChatManager.MessageCommandHandler {

    /**
     * True while the photo-apply tip is on screen. Either of its buttons clears it, so a later
     * command can show the tip again.
     */
    private boolean photoApplyTipShown;
    private boolean photoAcceptTipShown;
    /**
     * Set once this instance has shown the chat notice and never cleared, so initPresenter adds
     * the notice at most once per fragment.
     */
    private boolean chatTipShown;



    /**
     * Stores the target user and the animation flag in the arguments bundle under the keys that
     * restoreState reads on a fresh start.
     */
    public static SingleChatFragment newInstance(BaseUser target, boolean anim) {
        SingleChatFragment f = new SingleChatFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("user", target);
        extras.putBoolean("anim", anim);
        f.setArguments(extras);
        return f;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // A null bundle means a fresh start, so the user and anim flag come from the arguments,
        // with anim defaulting to true when absent. Otherwise the user comes from the key written
        // by saveState and setInitialized receives false.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            BaseUser target = (BaseUser) args.getSerializable("user");
            boolean anim = args.getBoolean("anim", true);

            setChatUser(target);
            setInitialized(anim);
        } else {
            // saveState writes this key only when a user exists, so after a save with no user the
            // key is absent and setChatUser receives null.
            setChatUser((BaseUser) savedInstanceState.getSerializable("state_user"));
            setInitialized(false);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        if (getChatUser() != null) {
            outState.putSerializable("state_user", getChatUser());
        }
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_single_chat;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // 显示聊天提示框
        if (!chatTipShown) {
            MultiUserPrefs prefs = MultiUserPrefs.getPrefs();
            if (!prefs.isShowChatScreenshotNotice()) {
                chatTipShown = true;
                showChatTip();
            }
        }
        // Pairs with onHidden, which sets the current user back to null.
        ChatManager.getInstance().setCurrentUser(getChatUser());
    }

    @Override
    public void onHidden() {
        super.onHidden();
        ChatManager.getInstance().setCurrentUser(null);
    }

    /**
     * 显示聊天提示
     */
    private void showChatTip() {
        // The overlay becomes a child of the root view, so nothing is shown when the root is not a
        // ViewGroup, including when getView returns null, since instanceof is false for null.
        if (!(getView() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup container = (ViewGroup) getView();
        final View view = ResourceUtils.inflateWithParent(R.layout.layout_chat_tip, container, false);
        container.addView(view);
        // The notice has two steps. The next button hides itself, reveals the no-tip and know
        // buttons, and swaps the text to the second message.
        final SingleChatActivity.ChatTipViewHolder holder = new SingleChatActivity.ChatTipViewHolder(view);
        holder.btnNext.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClicked(int id) {
                UiUtils.setVisibleOrGone(holder.btnNext, false);
                UiUtils.setVisibleOrGone(holder.btnNoTip, true);
                UiUtils.setVisibleOrGone(holder.btnKnow, true);
                holder.tvText.setText(R.string.chat_tip_2);
            }
        });
        holder.btnNoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.setVisibleOrGone(view, false);
                container.removeView(view);
                // Besides removing the overlay, this saves the preference that initPresenter
                // checks, so later fragments skip the notice.
                MultiUserPrefs.getPrefs().setShowChatScreenshotNotice(true);
            }
        });
        holder.btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.setVisibleOrGone(view, false);
                container.removeView(view);
            }
        });
        shakeView(view);
    }


    /**
     * Shakes the view horizontally. The translation runs from 0 to 10 px, and CycleInterpolator(8)
     * turns it into eight sine cycles over 1200 ms, so the view swings between about -10 and +10
     * px every 150 ms.
     */
    private void shakeView(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setDuration(1200);
        animation.setInterpolator(new CycleInterpolator(8));
        view.startAnimation(animation);
    }



    /**
     * Uses the same overlay layout as the accept tip but with the apply text. Both buttons remove
     * the overlay and clear photoApplyTipShown, and the browse button also opens the chat user's
     * photo detail.
     */
    private void showPhotoApplyTip() {
        if (!(getView() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup container = (ViewGroup) getView();
        final View tipView = ResourceUtils.inflateWithParent(R.layout.layout_chat_photo_message_tip,
                container, false);
        container.addView(tipView);
        final SingleChatActivity.ChatPhotoMessageTipViewHolder holder =
                new SingleChatActivity.ChatPhotoMessageTipViewHolder(tipView);
        holder.tvText.setText(R.string.chat_photo_apply_tip);
        holder.btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.setVisibleOrGone(tipView, false);
                container.removeView(tipView);
                photoApplyTipShown = false;
                Navigator.openUserPhotoDetail(getActivity(), getChatUser());
            }
        });
        holder.btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.setVisibleOrGone(tipView, false);
                container.removeView(tipView);
                photoApplyTipShown = false;
            }
        });
        shakeView(tipView);
    }

    /**
     * Mirrors showPhotoApplyTip, using the accept text and the photoAcceptTipShown flag.
     */
    private void showPhotoAcceptTip() {
        if (!(getView() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup container = (ViewGroup) getView();
        final View tipView = ResourceUtils.inflateWithParent(R.layout.layout_chat_photo_message_tip,
                container, false);
        container.addView(tipView);
        final SingleChatActivity.ChatPhotoMessageTipViewHolder holder =
                new SingleChatActivity.ChatPhotoMessageTipViewHolder(tipView);
        holder.tvText.setText(R.string.chat_photo_accept_tip);
        holder.btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.setVisibleOrGone(tipView, false);
                container.removeView(tipView);
                photoAcceptTipShown = false;
                Navigator.openUserPhotoDetail(getActivity(), getChatUser());
            }
        });
        holder.btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.setVisibleOrGone(tipView, false);
                container.removeView(tipView);
                photoAcceptTipShown = false;
            }
        });
        shakeView(tipView);
    }

    @Override
    public void onReload() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Asks for confirmation first; clearHistory runs only after the user confirms.
                showClearDialog();
                break;
            case R.id.menu_user:
                // Records an analytics event before opening the chat user's profile.
                AnalyticsHelper.onEvent(getActivity(), "user_in", "聊天更多");
                Navigator.openUserProfile(getActivity(), getChatUser());
                break;
            default:
                // Menu items not handled here go to the base class, and its result is returned.
                ret = super.onMenuItemClick(item);
                break;
        }
        return ret;
    }

    private void showClearDialog() {
        // Builds a cancel/OK dialog from string resources for the title, the message and the
        // confirm label.
        DialogUtils.showCancelOkDialog(getActivity(), getString(R.string.tip),
                getString(R.string.clear_message), getString(R.string.clear), new ClickHandler() {
                    @Override
                    public void onViewClicked(int id) {
                        clearHistory();
                    }
                });
    }

    @Override
    public void onLogout(String uid) {

    }

    @Override
    public void onRemoveConversation(String userId) {
        // Closes this chat with a toast when the removed conversation belongs to the shown user. A
        // missing user or uid counts as no match.
        BaseUser target = getChatUser();
        if (target != null && target.uid != null) {
            if (target.uid.equals(userId)) {
                showToastResId(R.string.user_remove_conversation);
                goBack();
            }
        }
    }

    @Override
    public void onPhotoAcceptCommand(String uid) {
        if (!photoAcceptTipShown) {
            // The flag takes the same test that showPhotoAcceptTip uses to return early. Without a
            // ViewGroup root it stays false, so a later command can try again. While a tip is
            // showing, further commands are ignored, and the uid argument is not used.
            photoAcceptTipShown = getView() instanceof ViewGroup;
            showPhotoAcceptTip();
        }
    }

    @Override
    public void onPhotoApplyCommand(String uid) {
        if (!photoApplyTipShown) {
            // Same guard as onPhotoAcceptCommand, applied to the apply tip.
            photoApplyTipShown = getView() instanceof ViewGroup;
            showPhotoApplyTip();
        }
    }

}
