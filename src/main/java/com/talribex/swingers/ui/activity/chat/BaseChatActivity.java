/*
 * Runs a one-to-one chat screen with a single peer user over the Hyphenate chat SDK. Loading and
 * sending go through ChatPresenter, which reports back through the ChatView methods.
 * checkSavedState reads the peer and an optional timeline greet from the intent, then onCreate
 * wires the input bar, the keyboard observer and the presenter and starts loading into the
 * messages list. In that list index 0 is the newest message, and the reverse layout draws it at
 * the bottom. Non-VIP users who are not system users are limited by remainCount, and their
 * sentCount goes to ChatService on destroy.
 */
package com.talribex.swingers.ui.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ChatPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.ChatView;
import com.talribex.swingers.view.MarkerView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.service.ChatService;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.dialog.PhotoUploadDialogFragment;
import com.talribex.swingers.ui.viewholder.ChatTimelineViewHolder;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;
import com.talribex.swingers.ui.widget.EndlessScrollListener;
import com.talribex.swingers.ui.widget.LoadMoreListener;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.KeyboardHeightObserver;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserValidator;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.photo.PhotoHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view, input, upload, recorder, keyboard, permission and SDK listener interfaces
 * itself, so every callback below runs on this activity and shares its fields.
 */
public abstract class BaseChatActivity extends BaseActivity
        implements MarkerView, ChatView, ChatInputBarViewHolder.InputListener,
        ChatInputBarViewHolder.PanelListener, ChatManager.UserCallback, PhotoUploadDialogFragment.OnUploadListener,
        ChatVoiceRecorderView.VoiceRecordListener, KeyboardHeightObserver.KeyboardListener, PermissionUtils.PermissionCallbacks, EMMessageListener {
    @Bind(R.id.input_bar) View mInputBar;
    @Bind(R.id.timeline_mini_layout) View mTimelineGreetView;
    @Bind(R.id.voice_recorder) ChatVoiceRecorderView mRecorderView;

    private ChatInputBarViewHolder inputBarViewHolder;
    private KeyboardHeightObserver keyboardObserver;

    /**
     * True while showLoadingMore's null placeholder row is in the list; it keeps the row from
     * being added or removed twice and shifts getLastMessage's offset.
     */
    private boolean loadingMore = false;
    /**
     * Messages a limited user may still send. setRemainCount sets it and sendMessage decrements
     * it. It stays 0 until the presenter answers loadEnableNum, so sends before that hit the limit
     * dialog.
     */
    private int remainCount;
    /**
     * Counted sends in this activity instance; notifyChatService reports them on destroy.
     */
    private int sentCount;
    private ChatMessageAdapter chatAdapter;
    /**
     * Set when a message from the peer arrives while paused, so that onResume reloads the list.
     */
    private boolean messageReceivedWhilePaused;
    /**
     * Whether the greet has been answered; saved and restored across instance state. While it is
     * false, the first outgoing message is held as pendingMessage.
     */
    private boolean hasReply;
    /**
     * Makes presenter.notifyUser run only on the first direct send in this instance.
     */
    private boolean greetSent = false;
    private BaseUser user;
    private ChatPresenter presenter;
    private EMConversation conversation;
    private List<EMMessage> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    private boolean paused;

    private ChatTimelineViewHolder timelineViewHolder;
    private TimelineGreet greet;
    /**
     * Outgoing message held back and marked as a greet answer until onGreetReply sends it.
     */
    private EMMessage pendingMessage;
    private static final int MSG_REFRESH = 110;
    /**
     * System users get no message limit and no ChatService report.
     */
    private boolean restricted;
    private final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User currentUser = SessionManager.getInstance().getCurrentUser();
        // Finishes when no peer came in the intent, the peer's uid is empty, or the peer equals
        // the signed-in user. Returning here leaves the views and helpers below unset, which the
        // null checks in onDestroy cover.
        if (user == null || TextUtils.isEmpty(user.uid) || currentUser.equals(user)) {
            finish();
            return;
        }
        restricted = UserValidator.isSystemUser(user);
        // Only limited users ask for their allowance, which arrives later through setRemainCount.
        if (!currentUser.isVip() && !restricted) {
            presenter.loadEnableNum(0);
        }
        if (!ChatManager.getInstance().isConnected()) {
            // Disconnect reason 206 picks the login_other_device message; any other reason shows
            // the reconnect message.
            if (ChatManager.getInstance().getDisconnectReason() == 206) {
                ChatHelper.showConfirmDialog(this, ResourceUtils.getString(R.string.login_other_device));
            } else {
                ChatHelper.showConfirmDialog(this, ResourceUtils.getString(R.string.reconnect_chat_service));
            }
        }
        timelineViewHolder = new ChatTimelineViewHolder(mTimelineGreetView);
        inputBarViewHolder = new ChatInputBarViewHolder(this, mInputBar, mRecorderView);
        inputBarViewHolder.setRecordListener(this);
        inputBarViewHolder.setInputListener(this);
        inputBarViewHolder.setPanelListener(this);

        keyboardObserver = new KeyboardHeightObserver(getWindow().getDecorView());
        keyboardObserver.addListener(this);
        // Restores the input mode that onDestroy saved for this peer; 1 opens voice input.
        int mode = ChatHelper.getInputMode(user);
        if (mode == 1) {
            inputBarViewHolder.onVoiceClick();
        }
        handleVoiceState(mode);
        presenter.loadMessages();
        // When the peer arrived without a nickname, a cached copy is used if ChatManager has one.
        // Otherwise it is loaded asynchronously and completed in onUserLoaded.
        if (TextUtils.isEmpty(user.nickname)) {
            User user2 = ChatManager.getInstance().getCachedUser(this.user.uid);
            if (user2 == null) {
                ChatManager.getInstance().loadUser(this.user.uid, this);
            } else {
                this.user = user2;
                updateAdapterUser(this.user);
            }
        }
        updateTitle(user);
    }

    @Override protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);
        user = Navigator.getUserExtra(getIntent());
        greet = (TimelineGreet) Navigator.getSerializableExtra(getIntent(), "greet");
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("has_reply", hasReply);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hasReply = savedInstanceState.getBoolean("has_reply", false);
    }

    public void updateTitle(BaseUser user2) {
        // A null nickname falls back to a fixed literal title.
        setTitle(user2.nickname == null? "对话" : user2.nickname);
    }

    public void scrollToPosition(int pos) {
        recyclerView.scrollToPosition(pos);
    }

    @Override public void onPanelToggled(boolean shown) {
        if (shown) {
            scrollTo(0);
        }
    }

    /**
     * Adds a null item as a spinner row at the end of the adapter list, which the reverse layout
     * draws at the top, then scrolls to it.
     */
    @Override public void showLoadingMore() {
        if (!loadingMore && chatAdapter != null) {
            loadingMore = true;
            int position = chatAdapter.getItemCount();
            chatAdapter.getItems().add(null);
            chatAdapter.notifyItemInserted(position);
            scrollToPosition(position);
        }
    }

    @Override public void hideLoadingMore() {
        if (loadingMore && chatAdapter != null) {
            loadingMore = false;
            int position = chatAdapter.getItemCount();
            // Removes the row at count minus 2 when the adapter reports a header, otherwise at
            // count minus 1. For example, a count of 11 removes index 9 with a header and index 10
            // without one.
            int size = chatAdapter.hasHeader()? 2 : 1;
            chatAdapter.getItems().remove(position - size);
            chatAdapter.notifyItemRemoved(position - size);
        }
    }

    @Override public void finishLoadingMore(boolean refreshResult) {
        if (loadingMore && chatAdapter != null) {
            loadingMore = false;
            // Keeps the placeholder row and only changes its state: setLoading gets the result,
            // and the last adapter position is redrawn.
            chatAdapter.setLoading(refreshResult);
            chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
        }
    }

    @Override public void onRefreshDone(boolean hasMore) {
        if (chatAdapter != null) {
            chatAdapter.setLoadMore(hasMore);
            hideLoadingMore();
        }
    }

    @Override public void onUserLoaded(User user) {
        if (!isDestroyed()) {
            // Comparison uses BaseUser.equals. On a match the richer object replaces the peer and
            // is cached. Otherwise the peer is fetched by its uid and handled in onUserFetched.
            if (this.user.equals(user)) {
                this.user = user;
                updateTitle(this.user);
                updateAdapterUser(this.user);
                ChatManager.getInstance().cacheUser(user);
            } else {
                ChatManager.getInstance().fetchUser(this.user.uid, this);
            }
        }
    }

    @Override public void onUserFetched(User user) {
        if (isDestroyed()) {
            return;
        }
        if (this.user.equals(user)) {
            this.user = user;
            updateTitle(this.user);
            updateAdapterUser(this.user);
            ChatManager.getInstance().cacheUser(user);
            // Unlike onUserLoaded, a fetched user is also stored through insertUser as well as
            // cached.
            ChatManager.getInstance().insertUser(user);
        }
    }

    @Override public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    @Override public EMConversation getConversation() {
        return conversation;
    }

    @Override protected ViewPresenter createPresenter() {
        // Built from the user field, so checkSavedState must already have read the intent.
        presenter = new ChatPresenter(user);
        return presenter;
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseUser user2 = Navigator.getUserExtra(intent);
        // A different peer replaces the intent before recreate, so the rebuilt activity reads the
        // new user from getIntent. The same peer keeps the current screen.
        if (user2 != null && !user.equals(user2)) {
            setIntent(intent);
            recreate();
        }
    }

    private void scheduleRefresh() {
        // Drops any pending refresh before posting a new one, so a burst of events gives a single
        // reload 200 ms after the last event.
        removeMessages(MSG_REFRESH);
        sendEmptyMessageDelayed(MSG_REFRESH, 200);
    }

    private void handleVoiceState(int voiceEnable) {
        if (voiceEnable == 1) {
            inputBarViewHolder.onVoiceClick();
        }
    }

    @Override protected ViewGroup createContentFrame(LayoutInflater inflater,
            Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.activity_chat_base, null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_single_chat, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Touching the list area closes the keyboard and panels. Returning false lets the touch
        // continue to scrolling and item clicks.
        view.findViewById(R.id.list_container).setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                inputBarViewHolder.hideKeyboard();
                inputBarViewHolder.hidePanels();
                return false;
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                inputBarViewHolder.hideKeyboard();
                inputBarViewHolder.hidePanels();
                return false;
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout puts position 0, the newest message, at the bottom. scrollTo(0) therefore
        // shows the latest message, and older pages load at the top.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);
        // Scrolling toward the top asks the presenter for an older page, which arrives through
        // prependMessages.
        EndlessScrollListener scrollListener = new EndlessScrollListener(manager);
        scrollListener.setLoadMoreListener(new LoadMoreListener() {
            @Override public void onLoadMore() {
                presenter.loadMore();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        return view;
    }

    public BaseUser getChatUser() {
        return user;
    }

    public TimelineGreet getGreet() {
        return greet;
    }

    public void clearHistory() {
        presenter.clearHistory();
    }

    @Override protected void onResume() {
        super.onResume();
        paused = false;
        // Reloads if the peer wrote while paused or ChatManager still marks the chat unread. It
        // then clears that mark and the peer's notification, since the chat is now on screen.
        if (messageReceivedWhilePaused || ChatManager.getInstance().isUnread(getChatUser().uid)) {
            presenter.loadMessages();
        }
        ChatManager.getInstance().getChatNotifier().cancelForUser(getChatUser());
        ChatManager.getInstance().setUnread(getChatUser().uid, false);
    }

    @Override protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override protected void onDestroy() {
        notifyChatService();

        super.onDestroy();
        VoicePlayer.stopCurrent();
        if (keyboardObserver != null) keyboardObserver.removeListener(this);
        if (inputBarViewHolder != null) {
            // Saves 0 when the voice icon is visible and 1 otherwise; onCreate treats 1 as voice
            // mode next time.
            int mode = inputBarViewHolder.mIvVoice.getVisibility() == View.VISIBLE? 0 : 1;
            ChatHelper.setInputMode(user, mode);
        }
        presenter.markRead();
        if (isFromPush()) {
            BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_read_chat_notify");
            ChatManager.getInstance().setConversationsChanged(true);
        }
        // A conversation holding only the greet message is removed from the conversation list.
        if (messages.size() == 1) {
            EMMessage msg = messages.get(0);
            if (ChatManager.getInstance().isGreetMessage(msg) && getChatUser() != null
                    && getChatUser().uid != null) {
                ChatManager.getInstance().removeConversation(getChatUser().uid);
            }
        }
    }

    private void notifyChatService() {
        // Only limited users with at least one counted send report to ChatService. If starting the
        // service throws, the count goes to presenter.muteUser instead.
        if (sentCount > 0 && !SessionManager.getInstance().getCurrentUser().isVip() && !restricted) {
            Intent intent = new Intent(this, ChatService.class);
            intent.putExtra("chat_num", sentCount);
            try {
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                presenter.muteUser(sentCount);
            }
        }
    }

    @Override public void resetRemainCount() {

    }

    @Override public void setRemainCount(int count) {
        remainCount = count;
    }

    @Override public void onSendText(String text) {
        sendTextMessage(text);
    }

    @Override public void onImageRequested() {
        // Without storage permission it requests it with code 12; onPermissionsDenied handles that
        // code.
        if (PermissionUtils.hasPermissions(this, storagePermissions)) {
            PhotoHelper.startImageChooser(this, true);
        } else {
            PermissionUtils.requestPermissions(this,
                    ResourceUtils.getString(R.string.pstr_external_storage),
                    12, storagePermissions);
        }
    }

    @Override public void onCameraRequested() {
        if (PermissionUtils.hasPermissions(this, storagePermissions)) {
            // Request code 36 comes back to onActivityResult, which reads the photo from this same
            // chat image path.
            PhotoHelper.takePhoto(this, PhotoHelper.getChatImagePath(this), 36);
        } else {
            PermissionUtils.requestPermissions(this,
                    ResourceUtils.getString(R.string.pstr_external_storage),
                    12, storagePermissions);
        }
    }

    @Override public void onRecordFinished(String path, int duration) {
        sendVoiceMessage(path, duration);
    }

    public void sendTextMessage(String text) {
        sendMessage(EMMessage.createTxtSendMessage(text, user.uid));
    }

    public void sendVoiceMessage(final String path, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(path, length, user.uid));
    }

    public void sendImage(final String path) {
        if (TextUtils.isEmpty(path)){
            ToastUtils.show(this, R.string.select_picture_error_please_retry);
        } else if (ImageLoader.isGif(path)) {
            // The GIF file size divided by 1024 must not exceed 300. For example, 400,000 gives
            // 390, so the GIF is rejected with a toast.
            long size = FileUtil.getFileSize(path) / 1024;
            if (size > 300) {
                // 上传的图片过大
                ToastUtils.show(this, R.string.gif_over_max_size);
                return;
            }
            sendMessage(EMMessage.createImageSendMessage(path, false, user.uid));
        } else {
            sendMessage(EMMessage.createImageSendMessage(path, false, user.uid));
        }
    }

    public void sendMessage(EMMessage message) {
        // When the SDK is disconnected nothing is sent; a dialog explains why. A null message is
        // also ignored.
        if (!ChatManager.getInstance().isConnected()) {
            if (ChatManager.getInstance().getDisconnectReason() == 206) {
                ChatHelper.showConfirmDialog(this, ResourceUtils.getString(R.string.login_other_device));
            } else {
                ChatHelper.showConfirmDialog(this, ResourceUtils.getString(R.string.reconnect_chat_service));
            }
        } else if (message != null) {
            if (!SessionManager.getInstance().getCurrentUser().isVip() && !restricted) {
                // For limited users it warns or blocks first; with remainCount 0 the limit dialog
                // shows and the send stops.
                checkRemainCount(remainCount);
                if (remainCount <= 0) return;
                // A send held for an unanswered greet is not counted here. It is counted when
                // onGreetReply runs sendMessage again with hasReply true, so each message counts
                // once.
                if (greet == null || hasReply) {
                    remainCount--;
                    sentCount++;
                }
            }
            message.setChatType(EMMessage.ChatType.Chat);
            // With an open greet the message is only marked and held while the presenter sends the
            // greet action; onGreetReply later sends it.
            if (greet != null && !hasReply) {
                pendingMessage = message;
                pendingMessage = ChatManager.getInstance()
                        .markAsGreetAnswer(pendingMessage, greet.content, greet.ctime * 1000L);
                presenter.sendAction(getChatUser());
            } else {
                // After a direct send the list is reloaded from the conversation and the
                // conversation list is flagged as changed.
                EMClient.getInstance().chatManager().sendMessage(message);
                presenter.loadMessages();
                ChatManager.getInstance().setConversationsChanged(true);
                if (!greetSent) {
                    greetSent = true;
                    presenter.notifyUser(getChatUser());
                }
            }
        }
    }

    protected void checkRemainCount(int remainCount) {
        // At 0 or below it shows the limit dialog. From 1 to 5 it shows a toast with the count
        // minus one, the number left after this send; for example, 3 shows 2. Above 5 nothing is
        // shown.
        if (remainCount <= 0) {
            showChatLimitDialog();
        } else if (remainCount <= 5) {
            showToast(ResourceUtils.getFormattedString(R.string.chat_remain_count, remainCount - 1));
        }
    }

    public void showChatLimitDialog() {
        AnalyticsHelper.onEvent(this, "chat_limit_tips");
        DialogUtils.showTitledTwoButtonDialog(this, getString(R.string.tip),
                ResourceUtils.getString(R.string.chat_count_limit_tip),
                getString(R.string.cancel), getString(R.string.update_level), null,
                new ClickHandler() {
                    @Override public void onViewClicked(int viewId) {
                        // The positive button opens DiamondPayInfoActivity and closes the chat.
                        startActivityOf(DiamondPayInfoActivity.class);
                        finish();
                    }
                });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and each branch passes a file path to uploadPhoto.
        // Code 36 is the camera photo at the fixed chat path; its cache entry is evicted because
        // the file is rewritten at the same path.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 36:
                    final String path = PhotoHelper.getChatImagePath(this);
                    ImageLoader.evictFileFromCache(path);
                    uploadPhoto(path);
                    break;
                case 33:
                    if (data != null) {
                        // Code 33 resolves a content Uri to a path; codes 34 and 37 read the Uri
                        // path and the extra_path string.
                        uploadPhoto(UriUtils.getPathFromUri(this, data.getData()));
                    }
                    break;
                case 34:
                    if (data != null) {
                        uploadPhoto(data.getData().getPath());
                    }
                    break;
                case 37: {
                    if (data != null) {
                        uploadPhoto(data.getStringExtra("extra_path"));
                    }
                    break;
                }
            }
        }
    }

    private void uploadPhoto(String path) {
        // The upload dialog reports back through onUpload, which routes to sendImage.
        PhotoUploadDialogFragment fragment = PhotoUploadDialogFragment.newInstance("发送", path);
        fragment.setListener(this);
        fragment.showDialog(this);
    }

    @Override public void onUpload(final String path) {
        sendImage(path);
    }

    @Override public void onKeyboardHeightChanged(int height) {
        // Forwards the new height to the input bar and scrolls to the newest message so it stays
        // above the keyboard.
        inputBarViewHolder.onKeyboardHeightChanged(height);
        scrollTo(0);
    }

    @Override public void onKeyboardHidden() {
        inputBarViewHolder.onKeyboardHidden();
    }

    public void scrollTo(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public void refreshAdapter() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    public void updateAdapterUser(BaseUser user2) {
        if (chatAdapter != null) {
            chatAdapter.setPeerUser(user2);
        }
    }

    @Override public EMMessage getLastMessage() {
        // While loadingMore is set the final entry is skipped: 5 entries return index 3 instead of
        // 4. Fewer entries than the offset returns null.
        int offset = loadingMore? 2 : 1;
        if (messages.size() >= offset) {
            return messages.get(messages.size() - offset);
        } else {
            return null;
        }
    }

    @Override public void prependMessages(List<EMMessage> messages) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Older messages are appended to the end, which is the top of the reverse layout. The
        // first visible row and its distance from the list's bottom edge are kept so the view does
        // not jump.
        final int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View oldFirstView = layoutManager.findViewByPosition(firstPosition);
        this.messages.addAll(messages);
        refreshAdapter();
        if (oldFirstView != null) {
            View parent = (View) oldFirstView.getParent();
            // Distance from the row's bottom to the list's inner bottom edge; for example, parent
            // bottom 1000, padding 20 and row bottom 900 give 80.
            int offsetTop = parent.getBottom() - parent.getPaddingBottom() - oldFirstView.getBottom();
            layoutManager.scrollToPositionWithOffset(firstPosition, offsetTop);
        }
    }

    @Override public void loadMessages(List<EMMessage> msgs) {
        messages.clear();
        messages.addAll(msgs);
        int size = messages.size();
        // A greet newer than the newest loaded message, or any greet in an empty chat, is saved as
        // a message and put at index 0. The timeline strip is then shown.
        if (greet != null) {
            if (size > 0) {
                EMMessage lastMessage = messages.get(0);
                if (greet.ctime * 1000L > lastMessage.getMsgTime()) {
                    EMMessage message = ChatManager.getInstance().createGreetMessage(greet);
                    ChatManager.getInstance().saveMessage(message);
                    messages.add(0, message);
                }
            } else {
                EMMessage message = ChatManager.getInstance().createGreetMessage(greet);
                ChatManager.getInstance().saveMessage(message);
                messages.add(0, message);
            }
            timelineViewHolder.bind(greet.source, greet.timeline);
            timelineViewHolder.show();
        }
        // The first load creates the adapter over the messages list; later loads only notify it of
        // the changes.
        if (chatAdapter == null) {
            chatAdapter = new ChatMessageAdapter(this, messages, getChatUser(),
                    SessionManager.getInstance().getCurrentUser());
            recyclerView.setAdapter(chatAdapter);
        } else {
            chatAdapter.notifyDataSetChanged();
        }
        scrollTo(0);
        // Reloading covers anything that arrived while paused, so the flag is cleared.
        messageReceivedWhilePaused = false;
    }

    @Override public void onMessagesCleared() {
        messages.clear();
        refreshAdapter();
        ChatManager.getInstance().setConversationsChanged(true);
    }

    @Override public void onGreetReply() {
        hasReply = true;
        // Sends the held message again; with hasReply now true, sendMessage takes the direct path
        // and counts it.
        sendMessage(pendingMessage);
        AnalyticsHelper.onEvent(this, "greet_reply");
    }

    @Override public void onGreetCancel() {
        hasReply = false;
    }

    @Override protected void handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            presenter.loadMessages();
        } else {
            super.handleMessage(msg);
        }
    }

    @Override public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage msg : messages) {
            String from = msg.getFrom();
            // Messages from the current peer refresh the list, or while paused set a flag and
            // notify. Messages from any other sender only produce a notification.
            if (getChatUser().uid.equals(from)) {
                if (paused) {
                    messageReceivedWhilePaused = true;
                    ChatManager.getInstance().getChatNotifier().notifyMessage(msg);
                } else {
                    scheduleRefresh();
                }
            } else {
                ChatManager.getInstance().getChatNotifier().notifyMessage(msg);
            }
        }
    }

    @Override public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override public void onMessageRead(List<EMMessage> messages) {
        for (EMMessage msg : messages) {
            String to = msg.getTo();
            // Read receipts for messages sent to this peer refresh the list.
            if (getChatUser().uid.equals(to)) {
                scheduleRefresh();
            }
        }
    }

    @Override public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override public void onMessageChanged(EMMessage message, Object change) {
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go through PermissionUtils, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Code 11 shows the record-audio message and code 12 the storage message for permissions
        // the user permanently denied.
        if (requestCode == 11) {
            PermissionUtils.checkDeniedPermissionsNeverAskAgain(this,
                    ResourceUtils.getString(R.string.pstr_record_audio_to_chat),
                    R.string.confirm, R.string.cancel, null, perms);
        } else if (requestCode == 12) {
            PermissionUtils.checkDeniedPermissionsNeverAskAgain(this,
                    ResourceUtils.getString(R.string.pstr_external_storage),
                    R.string.confirm, R.string.cancel, null, perms);
        }
    }

    @Override public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The holder is null when onCreate finished early.
        if (inputBarViewHolder != null) {
            inputBarViewHolder.setMultiWindow(isInMultiWindowMode);
        }
    }
}
