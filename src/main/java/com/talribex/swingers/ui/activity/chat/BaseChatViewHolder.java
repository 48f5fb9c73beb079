/*
 * Shared base for chat message rows: it shows an avatar and a timestamp, opens the sender's
 * profile on an avatar tap, and routes long presses on the subclass's content view to
 * onMessageLongClick. bind stores the user and message, loads the avatar and decides whether the
 * timestamp shows by comparing this message's time with the next adapter item's. The copy and
 * delete popups find the visible ChatView from the top activity and take its conversation;
 * deleting removes the row from the adapter list and the message from that conversation.
 * postUpdate queues run, which refreshes the whole adapter on the UI thread.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.view.ChatView;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.viewholder.ButterKnifeItemViewHolder;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.DateUtils;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementing Runnable lets postUpdate post the holder itself to a view's queue.
 */
public abstract class BaseChatViewHolder extends ButterKnifeItemViewHolder implements Runnable {
    @Bind(R.id.user_avatar)
    SimpleDraweeView mAvatar;
    @Bind(R.id.timestamp)
    TextView mTvTimestamp;
    /**
     * Message, user and position come from the latest bind; the menus and the long-press handler
     * read message from here.
     */
    private EMMessage message;
    private BaseUser user;
    /**
     * Cached res: URI of the default avatar, built the first time it is needed and reused across
     * binds.
     */
    private Uri avatarUri;
    private ChatMessageAdapter adapter;
    private int position;

    /**
     * Receives the message bound at press time; it is not called before a first bind because the
     * listener checks for null.
     */
    public abstract void onMessageLongClick(EMMessage msg);

    // 子类重写，返回带长按事件的内容布局
    public abstract View getContentView();

    public BaseChatViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView);
        // mAvatar is used right after super, so the views must already be bound by then; the tap
        // reads the user field, which is the user from the latest bind.
        mAvatar.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClicked(int targetId) {
                AnalyticsHelper.onEvent(ActivityStack.getInstance().getTopActivity(), "user_in", "聊天对话");
                Navigator.openUserProfile(ActivityStack.getInstance().getTopActivity(), user);
            }
        });
        this.adapter = adapter;

        // getContentView is called from this constructor, so the subclass's view has to be
        // available here; a null view leaves the row without long-press handling.
        if (getContentView() != null) {
            setLongClickListener(getContentView());
        }

    }

    public void setLongClickListener(View contentLayout) {
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message != null) {
                    onMessageLongClick(message);
                }
                // Returning true consumes the long press, so no click follows it, even when
                // nothing is bound yet.
                return true;
            }
        });
    }

    /**
     * 显示出复制，删除等操作的菜单
     */
    public void showMenu(final EMMessage msg) {
        // The order of the titles defines the switch below: 0 copies, 1 deletes.
        final List<String> titles = new ArrayList<>();
        titles.add("复制");
        titles.add("删除");
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        // With no visible ChatView or no conversation, no popup appears.
        final ChatView chatView = findChatActivity(activity);
        if (chatView != null) {
            final EMConversation conversation = chatView.getConversation();
            if (conversation != null) {
                DialogUtils.showPopupList(activity, getContentView(), titles, new DialogUtils.OnItemSelectListener() {

                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                // Copies the text body of the message bound to this holder and
                                // confirms with a toast.
                                DensityUtil.copyText(activity, "",
                                        ((EMTextMessageBody) message.getBody())
                                                .getMessage());
                                ToastUtils.show3(activity, R.string.copied);
                                break;
                            case 1:
                                removeMessage(conversation);
                                break;
                            default:
                                break;
                        }

                    }
                });
            }

        }
    }


    /**
     * 显示出删除菜单
     */
    public void showDeleteMenu(final EMMessage message) {
        final List<String> titles = new ArrayList<>();
        titles.add("删除");
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        final ChatView chatView = findChatActivity(activity);
        if (chatView != null) {
            final EMConversation conversation = chatView.getConversation();
            if (conversation != null) {
                DialogUtils.showPopupList(activity, getContentView(), titles, new DialogUtils.OnItemSelectListener() {

                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                removeMessage(conversation);
                                break;
                            default:
                                break;
                        }

                    }
                });
            }

        }
    }

    /**
     * Same single-item delete popup as showDeleteMenu.
     */
    public void showDeleteMenuAgain(final EMMessage message) {
        final List<String> titles = new ArrayList<>();
        titles.add("删除");
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        final ChatView chatView = findChatActivity(activity);
        if (chatView != null) {
            final EMConversation conversation = chatView.getConversation();
            if (conversation != null) {
                DialogUtils.showPopupList(activity, getContentView(), titles, new DialogUtils.OnItemSelectListener() {

                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                removeMessage(conversation);
                                break;
                            default:
                                break;
                        }

                    }
                });
            }

        }
    }

    /**
     * The row is dropped from the adapter list first, and only if the bound message is still
     * in the list. Deleting index 0 also sets the ChatManager flag after the conversation
     * entry is gone.
     */
    private void removeMessage(EMConversation conversation) {

        boolean removeLast = false;

        // A null list, or a message no longer in it, skips the row update but still deletes the
        // message from the conversation.
        if (adapter.getItems() != null) {
            int index = adapter.getItems().indexOf(message);
            if (index >= 0) {
                if (index == 0) {
                    removeLast = true;
                }
                adapter.getItems().remove(index);
                // Notifying only the removed index lets the list animate that one row; the indexes
                // of later rows drop by one.
                adapter.notifyItemRemoved(index);
            }
        }
        conversation.removeMessage(message.getMsgId());
        if (removeLast) {
            ChatManager.getInstance().setConversationsChanged(true);
        }

    }


    private ChatView findChatActivity(Activity activity) {
        // Checks the activity first, then a visible fragment found by ChatHelper; whichever is
        // used must implement ChatView, otherwise null is returned.
        if (activity instanceof ChatView) {
            return (ChatView) activity;
        }

        if (activity instanceof FragmentActivity) {
            Fragment fragment = ChatHelper.findChatFragment((FragmentActivity) activity);
            if (fragment != null && fragment.isVisible() && fragment instanceof ChatView) {
                return (ChatView) fragment;
            }
        }

        return null;
    }

    public void bind(BaseUser user, EMMessage emMessage, int position) {
        this.user = user;

        this.message = emMessage;

        this.position = position;

        loadAvatar(user);

        // The timestamp shows only when the next item is at least five minutes away. A message at
        // 10:00:00 followed by one at 10:03:00 differs by 180000 ms, under 300000, so the
        // timestamp is hidden; if the next is at 10:06:00 (360000 ms), it shows.
        int nextPosition = position + 1;
        int itemCount = adapter.getItemCount();
        if (nextPosition < itemCount) {
            EMMessage next = (EMMessage) adapter.getItem(nextPosition);
            if (next != null && isCloseInTime(emMessage.getMsgTime(), next.getMsgTime())) {
                UiUtils.setVisibleOrGone(mTvTimestamp, false);
            } else {
                // A null next item hides the timestamp without setting its text.
                if (next == null) {
                    UiUtils.setVisibleOrGone(mTvTimestamp, false);
                    return;
                }
                mTvTimestamp.setText(DateUtils.formatRelativeDateTime(new Date(emMessage.getMsgTime())));
                UiUtils.setVisibleOrGone(mTvTimestamp, true);
            }
        } else if (position == itemCount - 1) {
            if (adapter.isLoadMore()) {
                UiUtils.setVisibleOrGone(mTvTimestamp, false);
            } else {
                mTvTimestamp.setText(DateUtils.formatRelativeDateTime(new Date(emMessage.getMsgTime())));
                UiUtils.setVisibleOrGone(mTvTimestamp, true);
            }

        } else {
            UiUtils.setVisibleOrGone(mTvTimestamp, false);
        }
    }

    public void loadAvatar(BaseUser user) {
        // A null or empty avatar falls back to the bundled default drawable.
        if (TextUtils.isEmpty(user.avatar)) {
            if (avatarUri == null) {
                // Fresco resolves a res: URI whose path is the drawable id.
                avatarUri = new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.default_avatar))
                        .build();
            }
            mAvatar.setImageURI(avatarUri);
        } else {
            ImageLoader.displayImage(mAvatar, user.avatar);
        }
    }


    private boolean isCloseInTime(long parent, long child) {
        // Takes the absolute difference, so argument order does not matter; exactly 300000 ms
        // counts as not close.
        long duration = parent - child;
        if (duration < 0) {
            duration = -duration;
        }
        if (duration < 1000 * 60 * 5) {
            return true;
        }
        return false;
    }

    public void postUpdate() {
        // View.post runs this holder's run on the UI thread, so callers on any thread can ask for
        // a refresh.
        mTvTimestamp.post(this);
    }

    @Override
    public void run() {
        // Refreshes every row, not just this one, so each visible holder is bound again.
        adapter.notifyDataSetChanged();
    }

    public EMMessage getMessage() {
        return message;
    }

    public ChatMessageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the top activity from ActivityStack, not the item view's context.
     */
    public Context getContext() {
        return ActivityStack.getInstance().getTopActivity();
    }
}
