/*
 * Shows User items in a ListView. A ShareUserViewHolder is created once for each row view, stored
 * in its tag and reused on recycling, and each bind hands the user to it.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.viewholder.ShareUserViewHolder;

import java.util.List;

public class ShareUserAdapter extends BaseItemAdapter<User> {

    public ShareUserAdapter(Context context, List<User> items) {
        super(context, items);
    }

    @Override
    public void bindView(View convertView, User item, int position) {
        ShareUserViewHolder holder = null;
        // A fresh view has no holder in its tag, so one is created and stored.
        if (convertView.getTag() instanceof ShareUserViewHolder) {
            holder = (ShareUserViewHolder) convertView.getTag();
        } else {
            holder = new ShareUserViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.bindUser(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_share_user;
    }
}
