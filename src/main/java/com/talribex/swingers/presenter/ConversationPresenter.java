/*
 * Builds the chat conversation list and the unread total from the Hyphenate EMClient chat manager,
 * registers the chat account through the API, and clears a user's history. loadConversations and
 * loadUnreadCount each wrap their work in an Observable on the computation scheduler. They deliver
 * results on the main thread and drop them if the view has detached. getConversations supplies the
 * list: conversations with at least one message, newest first by ConversationComparator. loaded
 * becomes true once a list reaches the subscriber.
 */
package com.talribex.swingers.presenter;

import android.util.Pair;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.callback.ResponseCallback;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.mvp.view.ConversationView;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationPresenter extends BaseHttpPresenter<ConversationView> {

    /**
     * A single comparator instance, shared by every sort; it holds no state.
     */
    private ConversationComparator comparator = new ConversationComparator();
    /**
     * Set even when the view had detached, so it records that loading finished, not that the view
     * showed the list.
     */
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void loadConversations() {
        // The callable's result goes to onNext; if the callable throws, the exception is printed
        // and no item reaches the subscriber.
        Observable.create((Observable.OnSubscribe<List<UserConversation>>) subscriber -> {
           Callable<List<UserConversation>> callable = ()->{
               List<EMConversation> conversations = getConversations();
               List<UserConversation> list = new ArrayList<>();
               for(EMConversation c : conversations) {
                   if( c == null ) {
                       continue;
                   }
                   // Only uid is filled in, from the conversation id; the other User fields keep
                   // their defaults.
                   User user = new User();
                   user.uid = c.conversationId();
                   list.add(new UserConversation(user, c, c.getUnreadMsgCount()));
               }
               return list;
           };
            try {
                subscriber.onNext(callable.call());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn( Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( conversations -> {
                    if (isViewAttached()) {
                        getView().showConversations(conversations);
                    }
                    setLoaded(true);
                })
        ;
    }

    public void loadUnreadCount() {
        Observable.create((Observable.OnSubscribe<Integer>) subscriber -> {
            Callable<Integer> callable = ()->{
                int unreadCount = 0;
                // Counts every conversation in the chat manager, including ones getConversations
                // would skip for having no messages.
                Collection<EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations().values();
                if( conversations != null ){
                    for(EMConversation c : conversations) {
                        if( c == null ) {
                            continue;
                        }
                        // For example, three conversations with 2, 0 and 5 unread messages give a
                        // total of 7.
                        unreadCount += c.getUnreadMsgCount();
                    }
                }
                return unreadCount;
            };
            try {
                subscriber.onNext(callable.call());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn( Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( count -> {
                    if (isViewAttached()) {
                        getView().updateUnreadCount(count);
                    }
                })
        ;
    }

    public void registerEaseMob() {
        // Runs the registration on an IO thread and handles the result on the main thread; only
        // onSuccess is overridden, so errors take the default ResponseCallback handling.
        ApiClient.getService().registerEaseMobAsync()
                .subscribeOn(Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<EaseMobRegistResponse>() {
                    @Override
                    public void onSuccess(EaseMobRegistResponse easeMobRegistResponse) {
                        if (isViewAttached()) {
                            // Both a null response and a response that is not ok go to onEaseMobRegisterFailed,
                            // so it can receive null.
                            if (easeMobRegistResponse != null && easeMobRegistResponse.isOk()) {
                                getView().onEaseMobRegistered(easeMobRegistResponse);
                            } else {
                                getView().onEaseMobRegisterFailed(easeMobRegistResponse);
                            }
                        }
                    }
                });
    }

    protected List<EMConversation> getConversations() {
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // The loop holds the map's own lock, so other code that locks the same map cannot change
        // it mid-iteration.
        synchronized (allConversations) {
            for (EMConversation conversation : allConversations.values()) {
                if (conversation != null && conversation.getAllMessages().size() > 0) {
                    // Each pair is keyed by the last message time, read once so the sort does not
                    // query it again; conversations with no messages are left out.
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the exception is printed and the list is returned in whatever order
        // it then has.
        try {
            Collections.sort(sortList, comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    public void clearChatHistory(final User user) {
        getView().showLoadingMessage(R.string.clearing);
        // The empty string is only a carrier item; doOnNext deletes the conversation and starts
        // the count on the IO thread before onNext reaches the main thread.
        Observable.just("")
                .doOnNext( value ->{
                    ChatManager.getInstance().deleteConversation((BaseUser) user);
                    ChatManager.getInstance().countUserAsync(user);
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new Subscriber<String>() {
                    @Override
                    public void onNext(String o) {
                        onDone(o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure, only the loading indicator is hidden and onClearSuccess is
                        // not called.
                        getView().hideLoading();
                    }

                    private void onDone(String value) {
                        getView().hideLoading();
                        getView().onClearSuccess();
                    }
                });
    }

    /**
     * Orders conversations by last message time, newest first.
     */
    static class ConversationComparator implements Comparator {

        public int compareLastMessageTime(Pair<Long, EMConversation> p1, Pair<Long, EMConversation> p2) {
            // Returns 1 when p2 is newer, so newer times sort first; for example, pairs with times
            // 100 and 200 give 1, which places 200 ahead. Equal times give 0, and the stable sort
            // keeps such pairs in their original order.
            return p1.first.longValue() == p2.first.longValue() ? 0 : p2.first > p1.first ? 1 : -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareLastMessageTime((Pair<Long, EMConversation>) o1, (Pair<Long, EMConversation>) o2);
        }
    }
}
