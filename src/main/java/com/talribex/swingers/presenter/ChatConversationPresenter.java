/*
 * Builds the list of users the current account has conversations with and hands it to an
 * online-users view in conversation order. getConversations reads every conversation from the
 * Hyphenate chat client and keeps those that have messages. It sorts them by last message time
 * with the comparator shared with ConversationPresenter. loadChatUsers runs this on a computation
 * thread and maps each conversation id to a user through ChatManager. It delivers the list on the
 * main thread if the view is still attached.
 */
package com.talribex.swingers.presenter;

import android.util.Pair;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.view.OnlineUsersView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatConversationPresenter extends BaseHttpPresenter<OnlineUsersView> {

    /**
     * One comparator instance is reused on every load; it orders Pair items whose first value is
     * the conversation's last message time.
     */
    private ConversationPresenter.ConversationComparator comparator = new ConversationPresenter.ConversationComparator();

    public void loadChatUsers() {
        Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(Subscriber<? super List<User>> subscriber) {
                subscribeChatUsers(subscriber);
            }

            public void subscribeChatUsers(Subscriber<? super List<User>> subscriber) {
                Callable<List<User>> onSubscribe = new Callable<List<User>>() {
                    @Override
                    public List<User> call() throws Exception {
                        return buildChatUsers();
                    }

                    public List<User> buildChatUsers() throws Exception{
                        List<User> chatUsers = new ArrayList<User>();
                        List<EMConversation> conversations = getConversations();
                        // Conversations with no id, or whose id has no matching user, are skipped,
                        // so 5 conversations with 2 unknown ids yield 3 users.
                        for (EMConversation conversation : conversations) {
                            if (conversation != null && conversation.conversationId() != null) {
                                User user = ChatManager.getInstance().queryUser(conversation.conversationId());
                                if (user != null) {
                                    chatUsers.add(user);
                                }
                            }
                        }
                        return chatUsers;
                    }
                };

                // If building the list throws, the trace is printed and nothing is delivered, so
                // the view gets no callback for that load.
                try {
                    subscriber.onNext(onSubscribe.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> users) {
                        showChatUsers(users);
                    }

                    public void showChatUsers(List<User> chatUsers) {
                        if (isViewAttached()) {
                            getView().onChatUsersLoaded(chatUsers);
                        }
                    }
                });
    }

    protected List<EMConversation> getConversations() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortItems = new ArrayList<Pair<Long, EMConversation>>();
        // The client's map is iterated while holding its lock, and only the Pair snapshot built
        // here is sorted afterwards, outside the lock.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Only conversations whose getAllMessages list is non-empty are kept; the time of
                // their last message becomes the sort key.
                if (conversation != null && conversation.getAllMessages().size() > 0) {
                    sortItems.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A failure while sorting is printed, and the items are returned in whatever order the
        // list then holds.
        try {
            Collections.sort(sortItems, comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<>();
        // The pairs are unwrapped so callers receive plain conversations in sorted order.
        for (Pair<Long, EMConversation> sortItem : sortItems) {
            list.add(sortItem.second);
        }
        return list;
    }
}
