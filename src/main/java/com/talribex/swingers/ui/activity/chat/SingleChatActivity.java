/*
 * One-to-one chat screen on top of BaseChatActivity that adds overlays, send limits and menu
 * actions to the shared chat UI. onCreate shows a two-step screenshot tip unless the user opted
 * out and registers the chat partner with ChatManager, and onDestroy clears that registration and
 * releases the block presenter, which is created on first use. Photo-request commands found by the
 * message rows arrive through onPhotoApplyCommand and onPhotoAcceptCommand, and each shows a
 * dismissable overlay guarded by its own flag. checkRemainCount turns the remaining send count
 * into a toast or an upgrade dialog depending on the user's type.
 */
package com.talribex.swingers.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BlockUserPresenter;
import com.talribex.swingers.view.PhotoDeleteView;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.viewholder.ButterKnifeViewHolder;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

public class SingleChatActivity extends BaseChatActivity implements PhotoDeleteView, ChatManager.MessageCommandHandler {

    /**
     * Holder for the screenshot-tip overlay; showChatTip uses its fields right after construction,
     * so they must already be bound from root by then.
     */
    static class ChatTipViewHolder extends ButterKnifeViewHolder {
        @Bind(R.id.text)
        TextView tvText;
        @Bind(R.id.next)
        Button btnNext;
        @Bind(R.id.know)
        Button btnKnow;
        @Bind(R.id.no_tip)
        Button btnNoTip;

        public ChatTipViewHolder(View root) {
            super(root);
        }
    }


    /**
     * Created on the first block confirmation with this activity attached as its view; torn down
     * and nulled in onDestroy.
     */
    private BlockUserPresenter blockHelper;
    /**
     * True from the moment an apply command shows the tip until either of its buttons is pressed,
     * so repeated apply commands do not stack overlays.
     */
    private boolean photoApplyTipShown;
    /**
     * Same role as photoApplyTipShown, but for the accept tip, so the two tips are tracked
     * independently.
     */
    private boolean photoAcceptTipShown;


    //====================================================================================
    // life cycler

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference becomes true only through the no-tip button, so until then the tip
        // appears on every chat opening; the know button hides it just this time.
        if (!MultiUserPrefs.getPrefs().isShowChatScreenshotNotice()) {
            showChatTip();

        }

        // Marks this partner as the chat currently open; onDestroy resets it to null, so these two
        // calls must stay paired.
        ChatManager.getInstance().setCurrentUser(getChatUser());

        BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_hide_chat_ui");


    }

    //============================================================================================
    // chat tip

    private void showChatTip() {
        // The overlay goes into the content frame's parent so it draws over the chat content; if
        // that parent is not a ViewGroup, no tip is shown at all.
        ViewParent parent = getContentFrame().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            final View view = ResourceUtils.inflateWithParent(R.layout.layout_chat_tip, viewGroup, false);
            viewGroup.addView(view);
            final ChatTipViewHolder tipHolder = new ChatTipViewHolder(view);
            tipHolder.btnNext.setOnClickListener(new ClickHandler() {
                @Override
                public void onViewClicked(int index) {
                    // First step: Next hides itself and reveals the two final choices, and the
                    // text switches to the second tip.
                    UiUtils.setVisibleOrGone(tipHolder.btnNext, false);
                    UiUtils.setVisibleOrGone(tipHolder.btnNoTip, true);
                    UiUtils.setVisibleOrGone(tipHolder.btnKnow, true);
                    tipHolder.tvText.setText(R.string.chat_tip_2);
                }
            });
            tipHolder.btnNoTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the overlay and stores the opt-out that onCreate checks, so later
                    // openings skip the tip.
                    UiUtils.setVisibleOrGone(view, false);
                    MultiUserPrefs.getPrefs().setShowChatScreenshotNotice(true);
                }
            });
            tipHolder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the overlay for now only; the preference is untouched, so the tip
                    // returns on the next opening.
                    UiUtils.setVisibleOrGone(view, false);
                }
            });
            shakeView(view);
        }
    }

    private void shakeView(View view) {

        // The x offset is 10 px times the interpolated time; CycleInterpolator(8) gives
        // sin(2π·8·t), so over 1200 ms the view swings between -10 and +10 px eight times, one
        // swing per 150 ms, and ends back at 0.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0.0f, +10.0f, 0.0f, 0.0f);
        mTranslateAnimation.setDuration(1200);
        mTranslateAnimation.setInterpolator(new CycleInterpolator(8f));
        view.startAnimation(mTranslateAnimation);
    }
//============================================================================================
//    apply tip

    private void showPhotoApplyTip() {
        final View photoTipView;
        ViewParent parent = getContentFrame().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            // Uses the same placement as showChatTip, with the layout that both photo tips share.
            photoTipView = ResourceUtils.inflateWithParent(R.layout.layout_chat_photo_message_tip, viewGroup, false);
            viewGroup.addView(photoTipView);
            ChatPhotoMessageTipViewHolder photoTipViewHolder = new ChatPhotoMessageTipViewHolder(photoTipView);
            photoTipViewHolder.tvText.setText(R.string.chat_photo_apply_tip);
            photoTipViewHolder.btnBrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.setVisibleOrGone(photoTipView, false);
                    // Clearing the flag lets a later apply command show a fresh tip.
                    photoApplyTipShown = false;
                    // Opens the photo detail of the user this chat is with, after the overlay is
                    // hidden.
                    Navigator.openUserPhotoDetail(getSelf(), getChatUser());

                }
            });
            photoTipViewHolder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.setVisibleOrGone(photoTipView, false);
                    photoApplyTipShown = false;
                }
            });

            shakeView(photoTipView);

        }
    }

    /**
     * Holder shared by the apply and accept tips; only the text and the flag their buttons reset
     * differ between the two.
     */
    static class ChatPhotoMessageTipViewHolder extends ButterKnifeViewHolder {

        @Bind(R.id.text)
        TextView tvText;
        @Bind(R.id.know)
        Button btnKnow;
        @Bind(R.id.browse)
        Button btnBrowse;

        public ChatPhotoMessageTipViewHolder(View root) {
            super(root);
        }
    }

    private void showPhotoAcceptTip() {
        final View photoTipView;
        ViewParent parent = getContentFrame().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            photoTipView = ResourceUtils.inflateWithParent(R.layout.layout_chat_photo_message_tip, viewGroup, false);
            viewGroup.addView(photoTipView);
            ChatPhotoMessageTipViewHolder photoTipViewHolder = new ChatPhotoMessageTipViewHolder(photoTipView);
            // The only visible difference from the apply tip is this text; the buttons reset
            // photoAcceptTipShown instead.
            photoTipViewHolder.tvText.setText(R.string.chat_photo_accept_tip);
            photoTipViewHolder.btnBrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.setVisibleOrGone(photoTipView, false);
                    photoAcceptTipShown = false;
                    Navigator.openUserPhotoDetail(getSelf(), getChatUser());
                }
            });
            photoTipViewHolder.btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.setVisibleOrGone(photoTipView, false);
                    photoAcceptTipShown = false;
                }
            });

            shakeView(photoTipView);
        }

    }


    //====================================================================================
    // content

    @Override
    protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
        return super.createContentFrame(inflater, savedInstanceState);
    }

    //====================================================================================
    // check chat limit

    @Override
    protected void checkRemainCount(int remainCount) {
        // Zero or below means nothing may be sent: an analytics event is logged and a dialog with
        // an upgrade path appears.
        if (remainCount <= 0) {

            AnalyticsHelper.onEvent(this, "chat_limit_tips");
            int level = SessionManager.getInstance().getCurrentUser().type;
            // Type 2 gets the dialog that leads to DiamondPayInfoActivity; every other type gets
            // the one leading to verification.
            if (level == 2) {
                showChatLimitDialog2();
            } else {
                showVerifyLimitDialog();
            }
        } else if (remainCount <= 5) {
            int level = SessionManager.getInstance().getCurrentUser().type;
            if (level == 2) {
                showToast(ResourceUtils.getFormattedString(R.string.chat_remain_count, remainCount - 1));
            } else {
                showToast(ResourceUtils.getFormattedString(R.string.chat_remain_count_verify, remainCount - 1));
            }
        }

    }

    private void showChatLimitDialog2() {
        // Only the second click handler is set, and it opens DiamondPayInfoActivity and closes
        // this chat; the other button gets null.
        DialogUtils.showTitledTwoButtonDialog(this,
                getString(R.string.tip),
                ResourceUtils.getString(R.string.chat_count_limit_tip),
                getString(R.string.tomorrow_send), getString(R.string.update_level),
                null,
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int index) {
                        startActivityOf(DiamondPayInfoActivity.class);
                        finish();
                    }
                });
    }

    private void showVerifyLimitDialog() {
        // Same dialog layout as showChatLimitDialog2, but with the verification text and
        // UserVerifyInfoActivity as the target.
        DialogUtils.showTitledTwoButtonDialog(this,
                getString(R.string.tip),
                ResourceUtils.getString(R.string.chat_count_limit_verify_tip),
                getString(R.string.tomorrow_send), getString(R.string.update_level),
                null,
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int index) {
                        startActivityOf(UserVerifyInfoActivity.class);
                        finish();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

//====================================================================================
// menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without a greet the full menu_single_chat menu is used; with one the menu holds a single
        // block item set up through MenuUtil.setupConfirmMenu.
        if (getGreet() == null) {
            getMenuInflater().inflate(R.menu.menu_single_chat, menu);
        } else {
            MenuDetail block = new MenuDetail(R.string.block, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // With no chat user nothing happens, but the click is still reported as
                    // consumed.
                    if (getChatUser() != null) {
                        showBlockDialog(getChatUser());
                    }
                    return true;
                }
            });

            MenuUtil.setupConfirmMenu(getSelf(), menu, block);
        }

        // Returning true makes the menu display in both branches.
        return true;
    }

    /**
     * Asks for confirmation first; this activity becomes the presenter's view, and it implements
     * onBlockSuccess and onBlockFailed below.
     */
    private void showBlockDialog(final BaseUser user) {
        DialogUtils.showCancelOkDialog(this,
                ResourceUtils.getString(R.string.tip),
                "对方将不能再向你打招呼，也不能看您的个人主页",
                ResourceUtils.getString(R.string.block),
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int index) {
                        // Built lazily and reused for later confirmations, so only one presenter
                        // is attached at a time.
                        if (blockHelper == null) {
                            blockHelper = new BlockUserPresenter();
                            blockHelper.attachView(SingleChatActivity.this);
                        }

                        blockHelper.setBlocked(user, true);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled so both local cases return true; any other item id falls through to
        // the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_user:
                AnalyticsHelper.onEvent(this, "user_in", "聊天更多");

                Navigator.openUserProfile(this, getChatUser());
                break;
            case R.id.menu_clear:
                showClearDialog();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;

    }

    private void showClearDialog() {
        // Only the confirm handler is given, and it calls clearHistory.
        DialogUtils.showCancelOkDialog(this,
                getString(R.string.tip),
                getString(R.string.clear_message),
                getString(R.string.clear),
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int index) {
                        clearHistory();
                    }
                });

    }

//====================================================================================
// block

    @Override
    public void onBlockSuccess(HttpResponse response, BaseUser user) {
        showToast(R.string.block_success);
        // Removes the blocked user's conversation only when a uid is present, then returns
        // RESULT_OK to the caller and closes the chat.
        if (user != null && user.uid != null) {
            ChatManager.getInstance().removeConversation(user.uid);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBlockFailed(HttpResponse response) {
        showResponseOrDefault(response, R.string.block_failed);
    }




//====================================================================================
// destroy

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so ChatManager no longer treats this partner
        // as the open chat.
        ChatManager.getInstance().setCurrentUser(null);

        if (blockHelper != null) {
            // The presenter's own onDestroy runs first, then it is detached with false and the
            // reference dropped, so a later block would create a new one.
            blockHelper.onDestroy();
            blockHelper.detachView(false);
            blockHelper = null;
        }
    }

//=======================================================================================
// event

    @Override
    public void onRemoveConversation(final String uid) {
        super.onRemoveConversation(uid);

        // Moves to the UI thread because the callback may arrive on another thread, and the toast
        // and finish must run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getChatUser() != null && getChatUser().uid != null) {
                    // Closes only when the removed conversation belongs to the partner on screen;
                    // other uids are ignored here.
                    if (getChatUser().uid.equals(uid)) {
                        showToast(R.string.user_remove_conversation);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onPhotoAcceptCommand(String fromId) {
        // Allows one accept tip at a time: later accept commands are dropped until a button on the
        // visible tip resets the flag.
        if (!photoAcceptTipShown) {
            photoAcceptTipShown = true;
            showPhotoAcceptTip();
        }

    }

    @Override
    public void onPhotoApplyCommand(String fromId) {
        // Same guard with its own flag, so an apply tip and an accept tip can be visible together.
        if (!photoApplyTipShown) {
            photoApplyTipShown = true;
            showPhotoApplyTip();
        }
    }

    //===================================================================================================

    @Override
    public void onBackPressed() {
        // After the normal back handling, a chat opened without a greet also launches HomeActivity
        // in a new task; a greet chat just closes.
        super.onBackPressed();

        if (getGreet() == null) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
