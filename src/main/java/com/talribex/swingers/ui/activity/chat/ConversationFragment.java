package com.talribex.swingers.ui.activity.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.ConversationPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.mvp.view.ConversationView;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.talribex.swingers.ui.activity.timeline.TimelineGreetListActivity;
import com.talribex.swingers.ui.activity.user.FriendListActivity;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.callback.LoadStateListener;
import com.talribex.swingers.ui.callback.ResultCodeListener;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.UserValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list with a header for greets and connection status. Reloads are debounced through
 * UI messages. Message 113 reloads the conversations, and 114 loads only the unread count. Each is
 * posted with a delay of 200 after any pending copy is removed, so a burst of events produces one
 * request.
 */
public class ConversationFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ConversationView {

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    ListView listView;
    private TextView disconnectText;
    private TextView headerGreetCountView;

    @Bind(R.id.empty_layout) View mEmptyLayout;
    @Bind(R.id.greet_unread_count) TextView mTvEmptyGreetCount;
    @Bind(R.id.empty_disconnect_text) View mViewHeaderDisconnect;

    /**
     * Keeps retry dialogs from stacking. Either button clears it.
     */
    private boolean tipShowing;
    /**
     * Set while hidden and cleared when shown again. While it is set, postEvent does not pass new
     * messages to the chat notifier.
     */
    private boolean loadPending;
    /**
     * Last value shown. It starts at 0, so a first update with 0 is skipped and the count views
     * stay as the layout left them.
     */
    private int unreadGreetCount;

    private ConversationAdapter conversationAdapter;

    private ConversationPresenter conversationPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_conversation, container, false);

        // views
        listView = (ListView) ButterKnife.findById(v, R.id.list);

        // Adds the header and its listeners. The adapter is only set later, in showConversations.
        setupListView(listView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // update unread greet count
        sendUiMessage(114);
        // The greet count is read from prefs right away only when visible. Otherwise event 12 or a
        // later call refreshes it.
        if (isVisibleToUser()) {
            updateGreetCount(MultiUserPrefs.getPrefs().getUnreadGreetCount());
        }
    }

    @OnClick(R.id.friend) void onFriendClick() {
        if (UserValidator.hasNickname(SessionManager.getInstance().getCurrentUser())) {
            openActivity(FriendListActivity.class);
        } else {
            DialogUtils.showFillInfoDialog(getActivity(), "请先填写您的个人资料");
        }
    }

    protected void setupListView(ListView listView) {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // header
        View header = ResourceUtils.inflateWithParent(
                R.layout.list_header_greet_disconnect, listView, false);
        header.findViewById(R.id.greet_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGreetClick();
            }
        });

        listView.addHeaderView(header);

        // views
        disconnectText = (TextView) header.findViewById(R.id.disconnect_text);
        headerGreetCountView = (TextView) header.findViewById(R.id.header_greet_unread_count);

        // listener
        disconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisconnectRetryClick();
            }
        });
    }

    /**
     * Shows both disconnect views, in the list header and in the empty layout. Either may still be
     * unbound, hence the null checks.
     */
    private void showDisconnectViews() {
        if (disconnectText != null) UiUtils.setVisibleOrGone(disconnectText, true);
        if (mViewHeaderDisconnect != null) UiUtils.setVisibleOrGone(mViewHeaderDisconnect, true);
    }

    /**
     * Only hides the two disconnect views.
     */
    private void initPresenter() {
        if (disconnectText != null) UiUtils.setVisibleOrGone(disconnectText, false);
        if (mViewHeaderDisconnect != null) UiUtils.setVisibleOrGone(mViewHeaderDisconnect, false);
    }

    private void updateGreetCount(int count) {
        // If the views are not bound yet, unreadGreetCount is left unchanged, so a later call with
        // the same count is still applied.
        if (unreadGreetCount == count) return;

        if (headerGreetCountView != null && mTvEmptyGreetCount != null) {
            unreadGreetCount = count;
            if (count > 0) {
                UiUtils.setVisibleOrGone(headerGreetCountView, true);
                UiUtils.setVisibleOrGone(mTvEmptyGreetCount, true);
                // Counts above 99 are capped for display. For example, 150 shows "99+" and 42
                // shows "42".
                if (count > 99) {
                    TextViews.setHighlightedText(headerGreetCountView, "99+", "99+", 0.8f);
                    TextViews.setHighlightedText(mTvEmptyGreetCount, "99+", "99+", 0.8f);
                } else {
                    String t = String.valueOf(count);
                    TextViews.setText(headerGreetCountView, t);
                    TextViews.setText(mTvEmptyGreetCount, t);
                }
            } else {
                UiUtils.setVisibleOrGone(headerGreetCountView, false);
                UiUtils.setVisibleOrGone(mTvEmptyGreetCount, false);
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();

        if (ChatManager.getInstance().isConnected()) {
            initPresenter();
        } else {
            showDisconnectViews();
            if (ChatManager.getInstance().getDisconnectReason() == 206) {
                showRetryDialog(ResourceUtils.getString(R.string.login_other_device));
            }
        }

        // Reloads when nothing has loaded yet, or when the flag was set while the list was off
        // screen. The flag is cleared first, so showing again does not repeat the reload.
        if (conversationPresenter != null && (!conversationPresenter.isLoaded()
                || ChatManager.getInstance().getConversationsChanged())) {
            ChatManager.getInstance().setConversationsChanged(false);
            requestConversations();
        }
    }

    @Override
    protected ViewPresenter createPresenter() {
        conversationPresenter = new ConversationPresenter();
        return conversationPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // Connection state is only rendered while visible. The hide/show handler calls onVisible
        // later for the other case.
        if (visible) {
            if (ChatManager.getInstance().isConnected()) {
                initPresenter();
            } else {
                showDisconnectViews();
                if (ChatManager.getInstance().getDisconnectReason() == 206) {
                    showRetryDialog(ResourceUtils.getString(R.string.login_other_device));
                }
            }
        }

        // The flag was set while not visible or resumed. If the list has loaded before, it is
        // reloaded in full. Otherwise only the unread count is fetched.
        if (ChatManager.getInstance().getConversationsChanged()) {
            ChatManager.getInstance().setConversationsChanged(false);
            if (conversationPresenter.isLoaded()) {
                requestConversations();
            } else {
                conversationPresenter.loadUnreadCount();
            }
        }
    }

    private boolean resumed;

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Before the handler is ready, hide/show changes are ignored and visible and loadPending
        // keep their old values.
        if (!handlerReady) return;

        if (hidden) {
            visible = false;
            loadPending = true;

            onInvisible();
        } else {
            visible = true;
            loadPending = false;

            onVisible();
        }
    }

    public void onRefresh() {
        requestConversations();
    }

    @Override
    public void onClearSuccess() {
        requestConversations();
    }

    private void requestConversations() {
        conversationPresenter.loadConversations();
    }

    /**
     * The adapter holds this same list, so it is cleared and refilled, never replaced.
     */
    private List<UserConversation> conversations = new ArrayList<UserConversation>();

    private void showConversationMenu(final User user, View anchor) {
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.remove_conversation));
        // The popup has a single entry, so position 0 is the remove action.
        DialogUtils.showPopupList(activity, anchor, list, new DialogUtils.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    conversationPresenter.clearChatHistory(user);
                }
            }
        });
    }

    public void showRetryDialog(String msg) {
        if (tipShowing) return;
        tipShowing = true;

        DialogUtils.showTitledTwoButtonDialog(activity,
                getString(R.string.tip), msg, getString(R.string.cancel), getString(R.string.confirm),
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int which) {
                        tipShowing = false;
                    }
                },
                new ClickHandler() {
                    @Override
                    public void onViewClicked(int which) {
                        tipShowing = false;
                        initPresenter();
                        // Logs in with existing chat credentials. Without them it registers first,
                        // and onEaseMobRegistered then logs in.
                        if (ChatManager.getInstance().hasEaseMobAccount()) {
                            loginEasemob(true);
                        } else {
                            conversationPresenter.registerEaseMob();
                        }
                    }
                });
    }

    /**
     * Login callbacks are moved onto the UI thread and dropped when activity is null. On success
     * while not both visible and resumed, the reload is deferred by setting the flag that
     * onVisible and onResume check.
     */
    public void loginEasemob(final boolean showResult) {
        ChatManager.getInstance().loginWithCallback(SessionManager.getInstance().getCurrentUser(),
                new ChatManager.LoginCallback() {

            @Override
            public void onSuccess() {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            initPresenter();
                            if (visible && resumed && conversationPresenter != null) {
                                removeUiMessage(113);
                                sendUiMessageDelayed(113, 200L);
                            } else {
                                ChatManager.getInstance().setConversationsChanged(true);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String message) {
                // Failures are silent unless showResult is set.
                if (activity != null && showResult) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            showToastResId(R.string.connect_failed);
                            showDisconnectViews();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showConversations(List<UserConversation> conversations) {
        this.conversations.clear();
        this.conversations.addAll(conversations);

        if (conversationAdapter == null) {
            conversationAdapter = new ConversationAdapter(activity, this.conversations,
                    R.layout.listitem_conversation);
            listView.setAdapter(conversationAdapter);
        } else {
            conversationAdapter.notifyDataSetChanged();
        }

        // Only an empty result marks the presenter as loaded here.
        if (conversationAdapter.getCount() == 0) {
            showEmptyState();
            conversationPresenter.setLoaded(true);
        } else {
            showListState();
        }

        // Total unread goes to the host activity after every list update.
        updateUnreadCount(countUnread(this.conversations));
    }

    private void showEmptyState() {
        UiUtils.setVisibleOrGone(mEmptyLayout, true);
        UiUtils.setVisibleOrGone(listView, false);
    }

    private void showListState() {
        UiUtils.setVisibleOrGone(mEmptyLayout, false);
        UiUtils.setVisibleOrGone(listView, true);
    }

    @OnClick(R.id.empty_greet_layout) void onGreetClick() {
        openActivity(TimelineGreetListActivity.class);

        updateGreetCount(0);
        MultiUserPrefs.getPrefs().setUnreadGreetCount(0);

        if (activity instanceof LoadStateListener) {
            ((LoadStateListener) activity).onStateChanged(0);
        }
    }

    @OnClick(R.id.empty_disconnect_text) void onDisconnectRetryClick() {
        initPresenter();
        if (ChatManager.getInstance().hasEaseMobAccount()) {
            loginEasemob(true);
        } else {
            conversationPresenter.registerEaseMob();
        }
    }

    @Override
    public void updateUnreadCount(int unreadCount) {
        if (activity instanceof ResultCodeListener) {
            ((ResultCodeListener) activity).onResult(unreadCount);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include the header. With one header, the first conversation is
        // position 1 and index 0. The header itself gives -1 and is ignored.
        int adapterPosition = position - ((ListView) parent).getHeaderViewsCount();
        if (adapterPosition < 0 || adapterPosition >= conversationAdapter.getCount()) return;

        UserConversation uc = conversationAdapter.getItem(adapterPosition);
        // The unread count is cleared locally and on the chat conversation. The flag makes the
        // list reload when this fragment is shown or resumed again.
        if (uc.unreadCount > 0) {
            // clear unreadCount
            uc.unreadCount = 0;
            if (uc.conversation != null) {
                ChatManager.getInstance().markConversationRead(uc.conversation);
            }
            ChatManager.getInstance().setConversationsChanged(true);
        }
        ChatHelper.openChat(getActivity(), uc.user);
    }

    private int countUnread(List<UserConversation> conversations) {
        int count = 0;
        // A null or empty list counts as 0.
        if (conversations == null || conversations.size() <= 0) return count;

        for (UserConversation uc : conversations) {
            if (uc != null) count += uc.unreadCount;
        }
        return count;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int adapterPosition = position - ((ListView) parent).getHeaderViewsCount();
        // A long press on the header is not consumed. Positions past the adapter's end are
        // consumed, but nothing happens.
        if (adapterPosition < 0) return false;

        if (adapterPosition < conversationAdapter.getCount()) {
            showConversationMenu(conversationAdapter.getItem(adapterPosition).user, view);
        }
        return true;
    }

    @Override
    public void onEaseMobRegistered(EaseMobRegistResponse response) {
        User user = SessionManager.getInstance().getCurrentUser();
        // Credentials are stored on the session user before logging in, so the login uses them.
        user.easemob_account = response.getEasemobAccount();
        user.easemob_pwd = response.getEasemobPwd();
        loginEasemob(true);
    }

    @Override
    public void onEaseMobRegisterFailed(HttpResponse response) {
        if (response != null) {
            // With no response, a generic register-failed dialog is shown.
            showResponseError(response);
        } else {
            showErrorDialogResId(R.string.account_register_failed);
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
        case 113:
            ChatManager.getInstance().setConversationsChanged(false);
            requestConversations();
            break;

        case 114:
            if (conversationPresenter != null) {
                conversationPresenter.loadUnreadCount();
            }
            break;

        default:
            super.handleUiMessage(msg);
            break;
        }
    }

    @Override
    public void postEvent(int type, Object data) {
        super.postEvent(type, data);

        // Type 4 may carry the new messages as a List in data. Visible and resumed gives a
        // debounced full reload. Otherwise the unread count is refreshed, and the messages go to
        // the notifier only when the fragment is neither resumed nor hidden.
        if (type == 4) {
            if (visible && resumed && conversationPresenter != null) {
                removeUiMessage(113);
                sendUiMessageDelayed(113, 200L);
            } else {
                if (!resumed && !loadPending) {
                    List messages = data instanceof List ? (List) data : null;
                    if (messages != null) {
                        ChatManager.getInstance().getChatNotifier().notifyMessages(messages);
                    }
                }
                removeUiMessage(114);
                sendUiMessageDelayed(114, 200L);
            }
        } else if (type == 8) {
            if (conversationPresenter != null) {
                removeUiMessage(114);
                sendUiMessageDelayed(114, 200L);
            }
        } else if (type == 6) {
            if (visible) initPresenter();
        } else if (type == 7) {
            if (visible) showDisconnectViews();
        } else if (type == 12) {
            updateGreetCount(MultiUserPrefs.getPrefs().getUnreadGreetCount());
        } else if (type == 13) {
            // Same deferral as a successful login: reload now if on screen, otherwise set the flag
            // for onVisible and onResume.
            if (visible && resumed && conversationPresenter != null) {
                removeUiMessage(113);
                sendUiMessageDelayed(113, 200L);
            } else {
                ChatManager.getInstance().setConversationsChanged(true);
            }
        }
    }

}
