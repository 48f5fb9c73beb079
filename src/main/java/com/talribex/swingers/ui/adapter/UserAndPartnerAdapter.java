/*
 * Shows User items in a ListView with each user's partner in the same row. A
 * UserAndPartnerItemViewHolder is kept in each view's tag and reused when the view is recycled,
 * and subclasses can swap the row layout.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.viewholder.UserAndPartnerItemViewHolder;

import java.util.List;

public class UserAndPartnerAdapter extends BaseItemAdapter<User> {

    public UserAndPartnerAdapter(Context context, List<User> data) {
        super(context, data);
    }

    @Override
    public void bindView(View convertView, User item, int position) {
        UserAndPartnerItemViewHolder holder = null;
        if (convertView.getTag() instanceof UserAndPartnerItemViewHolder) {
            holder = (UserAndPartnerItemViewHolder) convertView.getTag();
        } else {
            holder = new UserAndPartnerItemViewHolder(convertView);
            convertView.setTag(holder);
        }

        // partner is read from the item itself, so items must not be null.
        holder.bindUserAndPartner(item, item.partner);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_user_nearby;
    }

}
