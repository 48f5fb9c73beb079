/*
 * Backs a one-to-one chat screen: it reads the local message history with one user, pages in older
 * messages, clears the history, and sends a few chat-related requests. loadMessages, loadMore and
 * clearHistory each wrap blocking conversation calls in an Observable that runs off the main
 * thread and delivers its result on the main thread. All three share the conversation field, which
 * loadMessages fills lazily and setUser clears when the user changes. loadMore does nothing until
 * a load has set hasMore, and it then uses the conversation that load obtained. onDestroy cancels
 * a pending history load.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.ChatFakeResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.callback.ResponseCallback;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.ChatView;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatPresenter extends BaseHttpPresenter<ChatView> {
    /**
     * Created lazily on a background thread in loadMessages and read by the other methods; null
     * before that and again after setUser switches to another user.
     */
    private EMConversation conversation;
    private BaseUser user;
    /**
     * loading keeps loadMore calls from overlapping; hasMore records whether the last load
     * returned a full page of 20, and loadMore runs only while it is true.
     */
    private boolean loading = false;
    private boolean hasMore = false;
    /**
     * Only the history load from loadMessages is kept here, so only that load can be cancelled;
     * the loadMore and clearHistory subscriptions are not stored.
     */
    private Subscription subscription;

    public ChatPresenter(BaseUser user) {
        this.user = user;
    }

    public void setUser(BaseUser user) {
        // The stored user must be non-null, since equals is called on it. An equal user keeps the
        // cached conversation; a different one drops it, so the next loadMessages fetches the new
        // user's conversation.
        if (!this.user.equals(user)) {
            this.user = user;
            conversation = null;
        }
    }


    public void markRead() {
        // Does nothing until loadMessages has obtained a conversation.
        if (conversation != null && conversation.getUnreadMsgCount() > 0) {
            conversation.markAllMessagesAsRead();
        }
    }

    public void loadEnableNum(int gender) {
        ApiClient.getService().pullChatFakeNum(gender)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<ChatFakeResponse>(getView()) {
                    @Override
                    public void onData(ChatFakeResponse response) {
                        if (isViewAttached()) {
                            if (response == null || !response.isOk()) {
                                getView().resetRemainCount();
                            } else {
                                getView().setRemainCount(response.getEnableNum());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isViewAttached()) {
                            getView().resetRemainCount();
                        }
                    }
                });
    }

    public void loadMessages() {
        // A load still in flight is cancelled before the new one starts, so only the latest load
        // delivers to the view.
        unsubscribe();
        subscription = Observable.create(new Observable.OnSubscribe<List<EMMessage>>() {
            @Override
            public void call(Subscriber<? super List<EMMessage>> observer) {
                Callable callable = new Callable() {
                    @Override
                    public Object call() throws Exception {
                        if (conversation == null) {
                            conversation = ChatManager.getInstance().getConversation(user);
                        }
                        // Loading the history marks it read, so the unread count drops as soon as
                        // the messages are read.
                        if (conversation.getUnreadMsgCount() > 0) {
                            conversation.markAllMessagesAsRead();
                        }
                        List<EMMessage> temp = new ArrayList<>();
                        List<EMMessage> messages = conversation.getAllMessages();
                        if (messages != null) {
                            temp.addAll(messages);
                        }
                        int loadCount = temp.size();
                        // If fewer than 20 messages are in memory and the conversation holds more,
                        // older ones are read from the database, anchored on the earliest
                        // in-memory message, up to 20 in total. For example, 5 in memory and 100
                        // overall reads 15 more and puts them at the front.
                        if (loadCount < conversation.getAllMsgCount() && loadCount < 20) {
                            String markMsgId = null;
                            if (temp.size() > 0) {
                                markMsgId = temp.get(0).getMsgId();
                            }
                            // With no message in memory there is no anchor id, so nothing extra is
                            // read even when the conversation reports more messages.
                            if (markMsgId != null) {
                                List<EMMessage> tempMessages = conversation.loadMoreMsgFromDB(markMsgId, 20 - loadCount);
                                if (tempMessages != null) {
                                    temp.addAll(0, tempMessages);
                                }
                            }
                        }
                        // Older messages were inserted at the front, so reversing puts the newest
                        // message first before the list reaches the view.
                        Collections.reverse(temp);
                        return temp;
                    }
                };
                try {
                    observer.onNext((List<EMMessage>) callable.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<EMMessage>>() {
                    @Override
                    public void call(List<EMMessage> messages) {
                        if (isViewAttached()) {
                            if (messages != null) {
                                getView().setConversation(conversation);
                                getView().loadMessages(messages);
                                // A full page of 20 means more history may exist; a shorter list
                                // ends paging.
                                if (messages.size() >= 20) {
                                    hasMore = true;
                                    getView().onRefreshDone(hasMore);
                                } else {
                                    hasMore = false;
                                    getView().onRefreshDone(hasMore);
                                }
                            } else {
                                hasMore = false;
                                getView().onRefreshDone(hasMore);
                            }
                        }
                    }
                });
    }

    public void loadMore() {
        // Ignored while a page is already loading or after a short page has ended paging.
        if (!loading && hasMore) {
            getView().showLoadingMore();
            loading = true;
            Observable.create(new Observable.OnSubscribe<List<EMMessage>>() {
                @Override
                public void call(Subscriber<? super List<EMMessage>> observer) {
                    Callable callable = new Callable() {
                        @Override
                        public Object call() throws Exception {
                            // This runs on the computation scheduler, so the view is read here off
                            // the main thread.
                            if (isViewAttached()) {
                                EMMessage message = getView().getLastMessage();
                                if (message != null) {
                                    Thread.sleep(500);
                                    // Up to 20 messages before the view's last message are read
                                    // from the database, then reversed to match the newest-first
                                    // order that loadMessages produces.
                                    List<EMMessage> moreMessages = conversation.loadMoreMsgFromDB(message.getMsgId(), 20);
                                    if (moreMessages != null) {
                                        Collections.reverse(moreMessages);
                                    }
                                    return moreMessages;
                                }
                            }
                            // Null is returned when the view is detached or has no messages, and
                            // the subscriber treats it as the end of paging.
                            return null;
                        }
                    };
                    try {
                        observer.onNext((List<EMMessage>) callable.call());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The null lets the subscriber hide the indicator, end paging and reset
                        // loading.
                        observer.onNext(null);
                    }
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<EMMessage>>() {
                        @Override
                        public void call(List<EMMessage> messages) {
                            if (isViewAttached()) {
                                getView().hideLoadingMore();
                                if (messages != null && messages.size() > 0) {
                                    getView().prependMessages(messages);

                                    if (messages.size() >= 20) {
                                        hasMore = true;
                                        getView().onRefreshDone(hasMore);
                                    } else {
                                        hasMore = false;
                                        getView().onRefreshDone(hasMore);
                                    }
                                } else {
                                    hasMore = false;
                                    getView().onRefreshDone(hasMore);
                                }
                            }
                            // Reset outside the attached check, so a detached view cannot leave
                            // loading stuck at true and block later pages.
                            loading = false;
                        }
                    });
        }
    }


    public void clearHistory() {
        getView().showLoadingMessage(R.string.clearing);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> observer) {
                Callable callable = new Callable() {
                    @Override
                    public User call() throws Exception {
                        // Clearing before any conversation is loaded changes nothing, but the view
                        // still receives onMessagesCleared.
                        if (conversation != null) {
                            conversation.clearAllMessages();
                        }
                        return null;
                    }
                };
                try {
                    observer.onNext(callable.call());
                } catch (Exception e) {
                    // If clearing throws, onNext is skipped, so neither hideLoading nor
                    // onMessagesCleared is called.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object user) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().onMessagesCleared();
                        }
                    }
                });
    }

    public void notifyUser(BaseUser user) {
        // The sign covers the uid, and the empty onSuccess discards the result.
        String sign = UrlUtils.encodeUtf8(user.uid);
        ApiClient.getService().sendNotify(sign, user.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse response) {

                    }
                });
    }

    public void sendAction(BaseUser user) {
        getView().showLoadingMessage(R.string.sending);
        ApiClient.getService().replyGreet(user.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        // Success calls onGreetReply; a failure goes to ResponseErrorHandler
                        // first, and onGreetCancel runs only for failures that handler did not
                        // deal with.
                        if (HttpResponse.isResponseOk(response)) {
                            getView().onGreetReply();
                        } else {
                            if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                getView().onGreetCancel();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the history load held in subscription.
        unsubscribe();
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void muteUser(int relation) {
        // The result of this report is discarded by the empty onSuccess below.
        ApiClient.getService().reportChatNumUse(relation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse response) {

                    }
                });
    }
}
