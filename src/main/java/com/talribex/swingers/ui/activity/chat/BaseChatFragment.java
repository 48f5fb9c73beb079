/*
 * Runs a one-to-one chat screen with a single peer over the Hyphenate client, and keeps the
 * fragment alive so it can be hidden, shown and pointed at a new peer. The peer arrives through
 * setChatUser, restoreState or postEvent. initPresenter then builds the input bar and keyboard
 * observer once, and loadChat asks the ChatPresenter for messages. The presenter returns them
 * through the ChatView callbacks such as loadMessages, prependMessages and the loading-more
 * methods. Outgoing text, voice and image messages all go through sendMessage, which spends a send
 * quota for non-VIP users. Hiding the fragment, either directly or at the end of the slide-out
 * animation, runs leaveChat, which saves the input mode, marks the chat read and reports how many
 * messages were sent.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ChatPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.ChatView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.service.ChatService;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.callback.BooleanListener;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.dialog.PhotoUploadDialogFragment;
import com.talribex.swingers.ui.widget.ChatFrameLayout;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;
import com.talribex.swingers.ui.widget.EndlessScrollListener;
import com.talribex.swingers.ui.widget.LoadMoreListener;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.KeyboardHeightObserver;
import com.talribex.swingers.util.PermissionUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UiUtils;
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

public abstract class BaseChatFragment extends BaseFragment
		implements
		Toolbar.OnMenuItemClickListener,
		ChatView,
		ChatInputBarViewHolder.InputListener,
		ChatInputBarViewHolder.PanelListener,
		ChatManager.UserCallback,
		PhotoUploadDialogFragment.OnUploadListener,
		ChatVoiceRecorderView.VoiceRecordListener,
		KeyboardHeightObserver.KeyboardListener,
		PermissionUtils.PermissionCallbacks,
		EMMessageListener {

	@Bind(R.id.input_bar)
	View mInputBar;
	@Bind(R.id.voice_recorder)
	ChatVoiceRecorderView mRecorderView;
	@Bind(R.id.tool_bar)
	Toolbar mToolbar;

	/**
	 * Created in createPresenter for the peer known at that moment. loadChat later points it at
	 * the current peer with setUser.
	 */
	private ChatPresenter chatPresenter;
	/**
	 * Built lazily by the first loadMessages, so every method that touches it checks it for null
	 * first.
	 */
	private ChatMessageAdapter chatAdapter;
	
	private RecyclerView messageList;
	private ChatInputBarViewHolder inputBarViewHolder;
	private BaseUser chatUser;
	private EMConversation conversation;

	/**
	 * Set when a peer message arrives while paused. onResume then reloads, and loadMessages clears
	 * the flag.
	 */
	private boolean hasNewMessages;
	private boolean paused;
	/**
	 * True after the first initPresenter and loadChat. It is reset on state restore, and it
	 * decides between the default enter animation and the slide-in.
	 */
	private boolean initialized;
	/**
	 * Set true by onShow or setHidden. While it is true, onHidden skips leaveChat and the exit
	 * uses the slide-out, whose end calls leaveChat instead.
	 */
	private boolean hidden;
	private boolean firstMessageSent = false;
	private boolean hasUnreadNotify;
	/**
	 * True while the loading placeholder row added by showLoadingMore is in the list.
	 */
	private boolean isLoadingMore = false;
	/**
	 * True between onKeyboardHeightChanged and onKeyboardHidden. goBack defers closing while it is
	 * set.
	 */
	private boolean isRecording;
	private boolean pendingBack;
	private boolean userChanged = false;
	private boolean inputInitialized = false;
	/**
	 * Only when this is true is remainChatCount treated as known; loadChat refetches the quota
	 * otherwise.
	 */
	private boolean hasRemainCount;
	private boolean isRestricted;
	private boolean isAnimating;

	private int remainChatCount;
	private List<EMMessage> messages = new ArrayList<>();
	private KeyboardHeightObserver keyboardHelper;

	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	/**
	 * Messages sent since the last leaveChat. startChatService reports the count and then resets
	 * it.
	 */
	private int sentChatCount;
	private BooleanListener parentListener;

	/**
	 * Used for both the gallery and the camera. Request code 12 marks this request in
	 * onPermissionsDenied.
	 */
	private final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"};

	@Override
	protected ViewPresenter createPresenter() {
		chatPresenter = new ChatPresenter(chatUser);
		return chatPresenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreState(savedInstanceState);
		// On restore, the setup in onActivityCreated runs again for the new view. The fragment is
		// re-hidden if it was hidden before or the home screen is not visible, so a restored chat
		// does not appear on top.
		if (savedInstanceState != null) {
			initialized = false;

			boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			if (isHidden || !ActivityStack.getInstance().isHomeVisible()) {
				transaction.hide(this);
				transaction.commit();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
		saveState(outState);
	}

	/**
	 * Subclasses read their peer from the arguments or the saved state here, before the presenter
	 * is created.
	 */
	public void restoreState(Bundle savedInstanceState) {
	}

	public void saveState(Bundle outState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_base, container, false);
		messageList = (RecyclerView) view.findViewById(R.id.list);
		initRecyclerView(view);
		return view;
	}

	private void initRecyclerView(View view) {
		View container = view.findViewById(R.id.list_container);
		// Touching the container or the list closes the keyboard and the panels. Returning false
		// leaves the event to scrolling and item clicks.
		container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (inputBarViewHolder != null) {
					inputBarViewHolder.setResizeMode();
					inputBarViewHolder.hideKeyboard();
					inputBarViewHolder.hidePanels();
				}
				return false;
			}
		});

		messageList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (inputBarViewHolder != null) {
					inputBarViewHolder.setResizeMode();
					inputBarViewHolder.hideKeyboard();
					inputBarViewHolder.hidePanels();
				}
				return false;
			}
		});
		final LinearLayoutManager layoutManager = new LinearLayoutManager(messageList.getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Reverse layout draws position 0 at the bottom, so smoothScrollTo(0) shows the bottom
		// row. The scroll listener asks the presenter for older messages through loadMore.
		layoutManager.setReverseLayout(true);
		layoutManager.setStackFromEnd(true);
		messageList.setLayoutManager(layoutManager);
		EndlessScrollListener listener = new EndlessScrollListener(layoutManager);
		listener.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				chatPresenter.loadMore();
			}
		});
		messageList.addOnScrollListener(listener);
	}

	public void scrollTo(final int position) {
		messageList.scrollToPosition(position);
	}

	@Override
	public void showLoadingMore() {
		// Appends a null item at the adapter's end as a loading row, which reverse layout draws at
		// the top, and scrolls to it. The flag stops a second placeholder from being added.
		if (isLoadingMore || chatAdapter == null) return;
		isLoadingMore = true;
		int position = chatAdapter.getItemCount();
		chatAdapter.getItems().add(null);
		chatAdapter.notifyItemInserted(position);
		scrollTo(position);
	}

	@Override
	public void hideLoadingMore() {
		if (!isLoadingMore || chatAdapter == null) return;
		isLoadingMore = false;

		// Removes the entry one before the end, or two before the end when the adapter has a
		// header. For example, a count of 10 removes index 9, or index 8 with a header. The check
		// skips removal when there are too few items.
		int position = chatAdapter.getItemCount();
		int indexOfSearchCue = chatAdapter.hasHeader() ? 2 : 1;
		if (position - indexOfSearchCue >= 0) {
			chatAdapter.getItems().remove(position - indexOfSearchCue);
			chatAdapter.notifyItemRemoved(position - indexOfSearchCue);
		}
	}

	@Override
	public void finishLoadingMore(boolean hasNext) {
		// Leaves the placeholder in place, hands hasNext to the adapter and redraws the last item
		// so it shows the new loading state.
		if (!isLoadingMore || chatAdapter == null) return;
		isLoadingMore = false;
		chatAdapter.setLoading(hasNext);
		int position = chatAdapter.getItemCount() - 1;
		chatAdapter.notifyItemChanged(position);
	}

	@Override
	public void onRefreshDone(boolean hasNext) {
		if (chatAdapter == null) return;
		chatAdapter.setLoadMore(hasNext);
		// Sets the flag first; hideLoadingMore then removes the placeholder only if a load was
		// running.
		hideLoadingMore();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A menu is inflated only when a subclass returns a positive resource ID from
		// getMenuResId.
		if (getMenuResId() > 0) {
			mToolbar.inflateMenu(getMenuResId());
			mToolbar.setOnMenuItemClickListener(this);
		}
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		User currentUser = SessionManager.getInstance().getCurrentUser();
		// Closes at once when there is no peer, the peer's uid is empty, or the peer is the
		// signed-in user.
		if (chatUser == null || TextUtils.isEmpty(chatUser.uid) || currentUser.equals(chatUser)) {
			goBack();
		} else {
			// The dialog only warns the user; setup still continues.
			if (!ChatManager.getInstance().isConnected()) {
				// 206: the account was logged in on another device
				if (ChatManager.getInstance().getDisconnectReason() == 206) {
					ChatHelper.showConfirmDialog((BaseActivity) activity, ResourceUtils.getString(R.string.login_other_device));
				} else {
					ChatHelper.showConfirmDialog((BaseActivity) activity, ResourceUtils.getString(R.string.reconnect_chat_service));
				}
			}

			// The guard stops a second load when the activity is created again for an already
			// loaded fragment.
			if (!initialized) {
				initPresenter();
				loadChat();
				initialized = true;
			}
		}
	}

	/**
	 * The input bar and keyboard observer are created only once per fragment instance. The stored
	 * input mode is applied on every call, and mode 1 is what leaveChat stores when the voice icon
	 * is not visible.
	 */
	protected void initPresenter() {
		if (!inputInitialized) {
			inputInitialized = true;
			inputBarViewHolder = new ChatInputBarViewHolder(activity, mInputBar, mRecorderView);
			inputBarViewHolder.setRecordListener(this);
			inputBarViewHolder.setInputListener(this);
			inputBarViewHolder.setPanelListener(this);

			keyboardHelper = new KeyboardHeightObserver(activity.getWindow().getDecorView());
			keyboardHelper.addListener(this);
		}

		int mode = ChatHelper.getInputMode(chatUser);
		if (mode == 1) {
			inputBarViewHolder.onVoiceClick();
		}
		handleVoiceMode(mode);
	}

	protected void loadChat() {
		// isRestricted is set for users that UserValidator reports as system users, which exempts
		// the chat from the quota. The quota is fetched only when no positive count is known,
		// while messages are always reloaded.
		isRestricted = UserValidator.isSystemUser(chatUser);
		chatPresenter.setUser(chatUser);
		if (!hasRemainCount || remainChatCount <= 0) {
			if (!SessionManager.getInstance().getCurrentUser().isVip() && !isRestricted) {
				chatPresenter.loadEnableNum(0);
			}
		}
		chatPresenter.loadMessages();

		// With no nickname, a cached user is used at once; otherwise an async load answers through
		// onUserLoaded. When a nickname exists and the peer has changed, the peer is only pushed
		// to the adapter.
		if (TextUtils.isEmpty(chatUser.nickname)) {
			User cachedUser = ChatManager.getInstance().getCachedUser(chatUser.uid);
			if (cachedUser == null) {
				ChatManager.getInstance().loadUser(chatUser.uid, this);
			} else {
				chatUser = cachedUser;
				setAdapterUser(chatUser);
			}
		} else if (userChanged) {
			setAdapterUser(chatUser);
		}

		updateTitle(chatUser);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation animation;
		// On entry the default animation is used until initialized is set. After that the slide-in
		// runs, and its end calls reinitialize to load the current peer.
		if (enter) {
			if (!initialized) {
				animation = super.onCreateAnimation(transit, enter, nextAnim);
			} else {
				if (slideInAnimation == null) {
					slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ui_slide_left_in);
					slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Drops the hardware layer that was enabled for the animation.
							if (getView() != null) {
								getView().setLayerType(View.LAYER_TYPE_NONE, null);
							}
							reinitialize();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
				if (getView() != null) {
					getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				animation = slideInAnimation;
			}
		} else {
			// The slide-out runs only when the hidden flag is set. isAnimating stays true until it
			// ends, and its end then runs onSlideOutEnd.
			if (hidden) {
				if (slideOutAnimation == null) {
					slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ui_slide_right_out);
					slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							isAnimating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (getView() != null) {
								getView().setLayerType(View.LAYER_TYPE_NONE, null);
							}
							onSlideOutEnd();
							isAnimating = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
				if (getView() != null) {
					getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				animation = slideOutAnimation;
			} else {
				animation = super.onCreateAnimation(transit, enter, nextAnim);
			}
		}
		return animation;
	}

	public void reinitialize() {
		initPresenter();
		loadChat();
	}

	public void onSlideOutEnd() {
		leaveChat();
	}

	public int getMenuResId() {
		return 0;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		if (!isHidden()) {
			if (hasNewMessages || ChatManager.getInstance().isUnread(getChatUser().uid)) {
				chatPresenter.loadMessages();
			}

			ChatManager.getInstance().getChatNotifier().cancelForUser(getChatUser());
			ChatManager.getInstance().setUnread(getChatUser().uid, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		// Input focus is dropped only when the fragment is paused while hidden.
		if (isHidden() && inputBarViewHolder != null) {
			inputBarViewHolder.clearInputFocus();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getActivity() instanceof BooleanListener) {
			parentListener = (BooleanListener) getActivity();
		}
	}

	@Override
	public void onHiddenChanged(boolean isHiddenNow) {
		super.onHiddenChanged(isHiddenNow);
		if (isHiddenNow) {
			onHidden();
		} else {
			isAnimating = false;
			onShow();
		}
		if (parentListener != null) {
			parentListener.onToggle(isHiddenNow);
		}
	}

	public void onHidden() {
		// leaveChat runs here only when the hidden flag is false; otherwise the slide-out end runs
		// it. The keyboard listener is removed so a hidden fragment ignores keyboard changes.
		if (!hidden) {
			leaveChat();
		}

		if (keyboardHelper != null) {
			keyboardHelper.removeListener(this);
		}
	}

	private void onShow() {
		// Clears the old items so the previous peer's messages do not show before the next load
		// refills the list. It also sets the hidden flag so the next exit uses the slide-out.
		if (chatAdapter != null && chatAdapter.getItems().size() > 0) {
			chatAdapter.getItems().clear();
			chatAdapter.notifyDataSetChanged();
		}

		ChatManager.getInstance().getChatNotifier().cancelForUser(getChatUser());
		ChatManager.getInstance().setUnread(getChatUser().uid, false);

		hidden = true;

		if (keyboardHelper != null) {
			keyboardHelper.addListener(this);
		}

		if (getView() != null) {
			UiUtils.setVisibleOrGone(getView(), true);
		}
	}

	private void handleVoiceMode(int mode) {
		if (mode == 1) {
			inputBarViewHolder.onVoiceClick();
		}
	}

	public void setChatUser(BaseUser chatUser) {
		// userChanged is true only when a non-null peer is replaced by a different one. The first
		// assignment, or setting the same peer again, gives false.
		userChanged = this.chatUser != null && !this.chatUser.equals(chatUser);
		this.chatUser = chatUser;
	}

	public BaseUser getChatUser() {
		return chatUser;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setHasUnreadNotify(boolean hasUnreadNotify) {
		this.hasUnreadNotify = hasUnreadNotify;
	}

	public boolean isInputBarActive() {
		return inputBarViewHolder == null ? false : inputBarViewHolder.isPanelShowing();
	}

	public void resetInputBar() {
		if (inputBarViewHolder != null) {
			inputBarViewHolder.reset();
		}
	}

	@Override
	public void onPanelToggled(boolean opened) {
		if (opened) {
			smoothScrollTo(0);
		}
	}

	@Override
	public void loadMessages(List<EMMessage> messages) {
		// The field keeps the same list object: the adapter is built from it once, and later loads
		// refill it in place and only notify the adapter.
		this.messages.clear();
		this.messages.addAll(messages);
		if (chatAdapter == null) {
			chatAdapter = new ChatMessageAdapter(activity, this.messages, chatUser, SessionManager.getInstance().getCurrentUser());
			messageList.setAdapter(chatAdapter);
		} else {
			chatAdapter.notifyDataSetChanged();
		}

		smoothScrollTo(0);
		hasNewMessages = false;
	}

	public void smoothScrollTo(final int position) {
		messageList.smoothScrollToPosition(position);
	}

	public void refreshAdapter() {
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
		}
	}

	public void setAdapterUser(BaseUser user) {
		if (chatAdapter != null) {
			chatAdapter.setPeerUser(user);
		}
	}

	@Override
	public void prependMessages(List<EMMessage> messages) {
		// Records the first visible position and that child's distance from the list's padded
		// bottom edge. It then appends the older messages and scrolls back with that offset so the
		// view does not jump. For example, a parent bottom of 1000, padding of 20 and a child
		// bottom of 900 give an offset of 80.
		LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
		int index = layoutManager.findFirstVisibleItemPosition();
		View firstChild = layoutManager.findViewByPosition(index);
		this.messages.addAll(messages);
		refreshAdapter();
		if (firstChild != null) {
			View listContainer = (View) firstChild.getParent();
			layoutManager.scrollToPositionWithOffset(index, listContainer.getBottom() - listContainer.getPaddingBottom() - firstChild.getBottom());
		}
	}

	public void clearHistory() {
		chatPresenter.clearHistory();
	}

	@Override
	public void onMessagesCleared() {
		messages.clear();
		refreshAdapter();
		// Flags the conversation list so the cleared chat is shown there too.
		ChatManager.getInstance().setConversationsChanged(true);
	}

	/**
	 * The overlay never holds a greet reply (no sendAction), so these two never come.
	 */
	@Override
	public void onGreetReply() {
	}

	@Override
	public void onGreetCancel() {
	}

	@Override
	public void resetRemainCount() {
		hasRemainCount = false;
	}

	@Override
	public void setRemainCount(int remainCount) {
		remainChatCount = remainCount;
		hasRemainCount = true;
	}

	@Override
	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
	}

	@Override
	public EMConversation getConversation() {
		return conversation;
	}

	@Override
	public EMMessage getLastMessage() {
		EMMessage message = null;
		int messageCount = messages.size();
		// Skips the final entry while isLoadingMore is set, which is when showLoadingMore has
		// appended its placeholder. For example, with 5 entries it returns index 3, and with fewer
		// than 2 it returns null.
		if (isLoadingMore) {
			message = messageCount > 1 ? messages.get(messageCount - 2) : null;
		} else {
			message = messageCount > 0 ? messages.get(messageCount - 1) : null;
		}
		return message;
	}

	@Override
	public void onSendText(String content) {
		sendTextMessage(content);
	}

	public void sendTextMessage(String content) {
		//create a chat message (text message)
		EMMessage message = EMMessage.createTxtSendMessage(content, chatUser.uid);
		//send message
		sendMessage(message);
	}

	public void sendVoiceMessage(String filePath, int duration) {
		EMMessage message = EMMessage.createVoiceSendMessage(filePath, duration, chatUser.uid);

		sendMessage(message);
	}

	public void sendImageMessage(String filePath) {
		// An empty path shows a retry toast. A GIF is rejected when its size divided by 1024 with
		// integer division is above 300: 307,300 bytes gives 300 and is sent, while 308,224 bytes
		// gives 301 and is refused.
		if (TextUtils.isEmpty(filePath)) {
			ToastUtils.show(getActivity(), R.string.select_picture_error_please_retry);
		} else if (ImageLoader.isGif(filePath) && FileUtil.getFileSize(filePath) / 1024L > 300L) {
			ToastUtils.show(getActivity(), R.string.gif_over_max_size);
		} else {
			EMMessage message = EMMessage.createImageSendMessage(filePath, false, chatUser.uid);
			sendMessage(message);
		}
	}

	public void sendMessage(EMMessage message) {
		// When disconnected, a dialog explains why and nothing is sent. A null message is ignored.
		if (!ChatManager.getInstance().isConnected()) {
			// 206: the account was logged in on another device
			if (ChatManager.getInstance().getDisconnectReason() == 206) {
				ChatHelper.showConfirmDialog((BaseActivity) activity, ResourceUtils.getString(R.string.login_other_device));
			} else {
				ChatHelper.showConfirmDialog((BaseActivity) activity, ResourceUtils.getString(R.string.reconnect_chat_service));
			}
			return;
		}

		if (message != null) {
			// checkMessageLimit warns using the count before it is reduced. When the count is 0
			// the limit dialog shows and the message is dropped. Example: a count of 1 shows a
			// toast saying 0 remain, sends, and leaves 0, so the next send opens the dialog and
			// returns.
			if (!SessionManager.getInstance().getCurrentUser().isVip() && !isRestricted) {
				checkMessageLimit(remainChatCount);
				if (remainChatCount > 0) {
					--remainChatCount;
					++sentChatCount;
				} else {
					return;
				}
			}

			message.setChatType(EMMessage.ChatType.Chat);
			EMClient.getInstance().chatManager().sendMessage(message);
			// Reloads the list so the new message appears, and flags the conversation list as
			// changed.
			chatPresenter.loadMessages();
			ChatManager.getInstance().setConversationsChanged(true);

			// notifyUser runs only for the first message this fragment instance sends, since the
			// flag is never reset.
			if (!firstMessageSent) {
				firstMessageSent = true;
				chatPresenter.notifyUser(getChatUser());
			}
		}
	}

	protected void checkMessageLimit(int remainCount) {
		// The toast shows remainCount minus 1 because the message being sent uses one: a count of
		// 3 shows 2. Above 5 no toast is shown.
		if (remainCount <= 0) {
			showChatLimitDialog();
		} else if (remainCount <= 5) {
			showToast(ResourceUtils.getFormattedString(R.string.chat_remain_count, remainCount - 1));
		}
	}

	@Override
	public void onImageRequested() {
		// Without storage permission, both the gallery and the camera ask for it under request
		// code 12.
		if (PermissionUtils.hasPermissions(getActivity(), storagePermissions)) {
			PhotoHelper.startImageChooser(this, true);
		} else {
			PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage), 12, storagePermissions);
		}
	}

	@Override
	public void onCameraRequested() {
		if (PermissionUtils.hasPermissions(getActivity(), storagePermissions)) {
			// Code 36 matches the camera case in onActivityResult, which reads back the same fixed
			// path.
			PhotoHelper.takePhoto(this, PhotoHelper.getChatImagePath(getActivity()), 36);
		} else {
			PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.pstr_external_storage), 12, storagePermissions);
		}
	}

	@Override
	public void onUserLoaded(User user) {
		// Ignores results that arrive after the fragment has left its activity. A user that does
		// not match the peer triggers fetchUser, whose answer goes to onUserFetched.
		if (isActivityGone()) return;
		if (chatUser.equals(user)) {
			chatUser = user;
			updateTitle(chatUser);
			setAdapterUser(chatUser);
			ChatManager.getInstance().cacheUser(user);
		} else {
			ChatManager.getInstance().fetchUser(chatUser.uid, this);
		}
	}

	@Override
	public void onUserFetched(User user) {
		if (isActivityGone()) return;
		if (chatUser.equals(user)) {
			chatUser = user;
			updateTitle(chatUser);
			setAdapterUser(chatUser);
			ChatManager.getInstance().cacheUser(user);
			// Unlike onUserLoaded, a fetched user is also inserted into ChatManager's store.
			ChatManager.getInstance().insertUser(user);
		}
	}

	@Override
	public void onUpload(String filePath) {
		sendImageMessage(filePath);
	}

	@Override
	public void onRecordFinished(String filePath, int duration) {
		sendVoiceMessage(filePath, duration);
	}

	@Override
	public void onKeyboardHeightChanged(int height) {
		// isRecording is set here and cleared in onKeyboardHidden. goBack reads it to wait for the
		// keyboard to close.
		isRecording = true;
		inputBarViewHolder.onKeyboardHeightChanged(height);
		smoothScrollTo(0);
	}

	@Override
	public void onKeyboardHidden() {
		isRecording = false;
		inputBarViewHolder.onKeyboardHidden();

		// Finishes a back action that goBack deferred, unless the fragment has been paused in the
		// meantime.
		if (pendingBack) {
			pendingBack = false;
			if (!paused) {
				ChatHelper.closeChatFragment(getActivity(), this);
			}
		}
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			String fromUserId = message.getFrom();
			// For the current peer: while paused, the flag is set so onResume reloads and a
			// notification is shown; otherwise a delayed refresh is scheduled. Messages from other
			// users always produce a notification.
			if (chatUser.uid.equals(fromUserId)) {
				if (paused) {
					hasNewMessages = true;
					ChatManager.getInstance().getChatNotifier().notifyMessage(message);
				} else {
					scheduleRefresh();
				}
			} else {
				ChatManager.getInstance().getChatNotifier().notifyMessage(message);
			}
		}

	}

	@Override
	public void onCmdMessageReceived(
			List<EMMessage> messages) {
	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			String toUserId = message.getTo();
			// Refreshes only when messages sent to the current peer are reported read.
			if (chatUser.uid.equals(toUserId)) {
				scheduleRefresh();
			}
		}
	}

	@Override
	public void onMessageDelivered(List<EMMessage> messages) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}

	private void updateTitle(BaseUser user) {
		// Falls back to a fixed title when the nickname is null.
		mToolbar.setTitle(user.nickname == null ? "对话" : user.nickname);
	}

	// 110: delayed reload of the message list
	private void scheduleRefresh() {
		// Removing the pending message first merges bursts: several events within 200 ms cause one
		// reload 200 ms after the last of them.
		removeUiMessage(110);
		sendUiMessageDelayed(110, 200L);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		if (msg.what == 110) {
			chatPresenter.loadMessages();
		} else {
			// Any other code goes to the base fragment's handler.
			super.handleUiMessage(msg);
		}
	}

	protected void goBack() {
		// While isRecording is set, the keyboard is hidden and pendingBack is set, and
		// onKeyboardHidden then closes the chat.
		if (isRecording) {
			pendingBack = true;
			inputBarViewHolder.hideKeyboard();
		} else {
			ChatHelper.closeChatFragment(getActivity(), this);
		}
	}

	private boolean isActivityGone() {
		return isDetached() || getActivity() == null;
	}

	public void showChatLimitDialog() {
		// Logs an analytics event, then shows a two-button dialog whose handler opens
		// DiamondPayInfoActivity and leaves the chat.
		AnalyticsHelper.onEvent(getActivity(), "chat_limit_tips");
		DialogUtils.showTitledTwoButtonDialog(getActivity(), getString(R.string.tip),
				ResourceUtils.getString(R.string.chat_count_limit_tip),
				getString(R.string.cancel), getString(R.string.update_level), null, new ClickHandler() {
					@Override
					public void onViewClicked(int viewId) {
						openActivity(DiamondPayInfoActivity.class);
						goBack();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 33 resolves a content Uri to a path, 34 uses the Uri's path directly, and 37 reads
		// the extra_path extra.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 36:
					// The camera always writes to the same path, so the cached image for that path
					// is evicted and the new photo is shown rather than a stale one.
					String filePath = PhotoHelper.getChatImagePath(getActivity());
					ImageLoader.evictFileFromCache(filePath);
					uploadPhoto(filePath);
					break;
				case 33:
					if (data != null) {
						Uri uri = data.getData();
						uploadPhoto(UriUtils.getPath(getActivity(), uri));
					}
					break;
				case 34:
					if (data != null) {
						uploadPhoto(data.getData().getPath());
					}
					break;
				case 37:
					if (data != null) {
						uploadPhoto(data.getStringExtra("extra_path"));
					}
					break;
			}
		}
	}

	private void uploadPhoto(String filePath) {
		// The dialog's upload callback, onUpload, sends the file as an image message.
		PhotoUploadDialogFragment dialog = PhotoUploadDialogFragment.newInstance("发送", filePath);
		dialog.setListener(this);
		dialog.showDialog((BaseActivity) activity);
	}

	@Override
	public void postEvent(int what, Object object) {
		super.postEvent(what, object);
		// Event 1 carrying a BaseUser switches to that peer if it differs. The chat loads at once
		// when the fragment is resumed and visible, or when it was never initialized; otherwise
		// loading waits for reinitialize at the end of the slide-in.
		if (what == 1) {
			if (object instanceof BaseUser) {
				BaseUser user = (BaseUser) object;
				if (chatUser == null || !chatUser.equals(user)) {
					setChatUser(user);
				}
				if (isResumed() && !isHidden()) {
					initPresenter();
					loadChat();
				} else if (!initialized) {
					initPresenter();
					loadChat();
				}
			}
		}
	}

	public void onPanelClosed() {
	}

	public void onPanelOpened() {
	}

	private void leaveChat() {
		// Acts only while the fragment is hidden. The stored input mode is 0 when the voice icon
		// is visible and 1 otherwise, and initPresenter reads it back on the next open.
		if (isHidden()) {
			if (getView() instanceof ChatFrameLayout) {
				((ChatFrameLayout) getView()).setSupportVisibility(View.GONE);
			}

			if (inputBarViewHolder != null) {
				int mode = inputBarViewHolder.mIvVoice.getVisibility() == View.VISIBLE ? 0 : 1;
				ChatHelper.setInputMode(chatUser, mode);

				inputBarViewHolder.reset();
			}
			chatPresenter.markRead();
			VoicePlayer.stopCurrent();
			// The read broadcast is sent once for each hasUnreadNotify, because the flag is
			// cleared first.
			if (hasUnreadNotify) {
				setHasUnreadNotify(false);
				BroadcastUtil.sendLocalBroadcast(getActivity(), "com.talribex.swingers.action_read_chat_notify");
				ChatManager.getInstance().setConversationsChanged(true);
			}

			startChatService();
		}
	}

	private void startChatService() {
		// Non-VIP, non-restricted sends are reported to ChatService in the chat_num extra. If
		// startService throws, the count goes to the presenter's muteUser instead. The count is
		// reset whenever it was positive, for VIP users too.
		if (sentChatCount > 0) {
			if (!SessionManager.getInstance().getCurrentUser().isVip() && !isRestricted) {
				Intent intent = new Intent(getActivity(), ChatService.class);
				intent.putExtra("chat_num", sentChatCount);
				try {
					getActivity().startService(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
					chatPresenter.muteUser(sentChatCount);
				}
			}
			sentChatCount = 0;
		}
	}

	public boolean isAnimatingOut() {
		return isAnimating;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Removes the listener before adding it so a repeated onStart does not register this
		// fragment twice, and skips registering while the fragment is hidden.
		if (keyboardHelper != null && !isHidden()) {
			keyboardHelper.removeListener(this);
			keyboardHelper.addListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (keyboardHelper != null) {
			// The listener is added again in onStart or onShow.
			keyboardHelper.removeListener(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Code 12 is the storage request made above. Each code passes its matching explanation
		// string to PermissionUtils for the denied permissions.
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

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		// Forwards the multi-window state to the input bar once it exists.
		if (inputBarViewHolder != null) {
			inputBarViewHolder.setMultiWindow(isInMultiWindowMode);
		}
	}
}
