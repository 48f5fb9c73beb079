/*
 * Adapts a list of chat messages to ChatItemViewHolder rows, with the load-more footer supplied
 * through LoadMoreAdapter's own holder path. Each row is bound with the sender's profile: the self
 * user for sent messages, the peer user otherwise.
 */
package com.talribex.swingers.ui.activity.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.adapter.LoadMoreAdapter;
import com.talribex.swingers.ui.viewholder.BaseListViewHolder;
import com.talribex.swingers.ui.viewholder.LoadMoreViewHolder;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatMessageAdapter extends LoadMoreAdapter {

    /**
     * The same list passed to the superclass; changes the caller makes to it show up here and need
     * a notify call to redraw.
     */
    private List<EMMessage> mMessages;

    private LayoutInflater mInflater;

    // 对方用户信息
    private BaseUser mPeerUser;

    // 自己用户信息
    private BaseUser mSelfUser;

    /**
     * Only stored and returned here; binding does not read it.
     */
    private boolean mLoadMore;

    @Override
    public void bindItemViewHolder(BaseListViewHolder holder, int position) {
        // This cast holds because createItemViewHolder only ever creates ChatItemViewHolder. The
        // load-more footer comes from createLoadMoreViewHolder.
        bindChatItem((ChatItemViewHolder) holder, position);
    }

    @Override
    public BaseListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder2(parent, viewType);
    }

    public ChatMessageAdapter(Context context, List<EMMessage> items, BaseUser peerUser, BaseUser selfUser) {
        super(context, items);
        mMessages = items;
        mInflater = LayoutInflater.from(context);
        mPeerUser = peerUser;
        mSelfUser = selfUser;
    }

    @Override
    public List<EMMessage> getItems() {
        return mMessages;
    }

    public void setPeerUser(BaseUser peerUser) {
        mPeerUser = peerUser;
        // Rebinds every row, since received messages show the peer's profile.
        notifyDataSetChanged();
    }

    public BaseUser getPeerUser() {
        return mPeerUser;
    }

    public void setLoadMore(boolean loadMore) {
        this.mLoadMore = loadMore;
    }

    public boolean isLoadMore() {
        return mLoadMore;
    }

    @Override
    public LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        // Inflates the chat-specific footer layout for the load-more row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more_chat_footer,
                parent, false);
        return new LoadMoreViewHolder(view);
    }

    public ChatItemViewHolder createItemViewHolder2(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.listitem_chat, parent, false);
        return new ChatItemViewHolder(view, this);
    }

    public void bindChatItem(ChatItemViewHolder holder, int position) {
        EMMessage message = (EMMessage) getItem(position);
        // Any direction other than SEND, such as RECEIVE, is bound with the peer user.
        boolean self = message.direct() == EMMessage.Direct.SEND;
        holder.bindMessage(self ? mSelfUser : mPeerUser, message, position);
    }
}
