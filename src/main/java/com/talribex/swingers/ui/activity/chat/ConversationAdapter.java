/*
 * Binds UserConversation rows in a list view, keeping one ConversationViewHolder per row view in
 * that view's tag.
 */
package com.talribex.swingers.ui.activity.chat;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.ui.adapter.ResourceListAdapter;

import java.util.List;

/**
 * 会话列表项适配器
 *
 */
public class ConversationAdapter extends ResourceListAdapter<UserConversation> {

    public ConversationAdapter(Context context, List<UserConversation> items, int resource) {
        super(context, items, resource);
    }

    @Override
    public void bindView(View view, UserConversation item, int position) {
        UserConversation conversation = getItem(position);
        ConversationViewHolder holder;
        // A recycled row already carries its holder in the tag; a new row gets one built and
        // stored there.
        if (view.getTag() instanceof ConversationViewHolder) {
            holder = (ConversationViewHolder) view.getTag();
        } else {
            holder = new ConversationViewHolder(view);
            view.setTag(holder);
        }
        holder.bindConversation(conversation);
    }
}
