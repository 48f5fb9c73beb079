/*
 * Shows User items in a ListView. Each row view keeps a SameCityUserItemViewHolder in its tag and
 * reuses it when the view is recycled, and every bind passes the user and that user's partner to
 * the holder.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.viewholder.SameCityUserItemViewHolder;

import java.util.List;

public class SameCityUserAdapter extends BaseItemAdapter<User> {

    public SameCityUserAdapter(Context context, List<User> data) {
        super(context, data);
    }

    @Override
    public void bindView(View convertView, User item, int position) {
        SameCityUserItemViewHolder holder = null;
        if (convertView.getTag() instanceof SameCityUserItemViewHolder) {
            holder = (SameCityUserItemViewHolder) convertView.getTag();
        } else {
            holder = new SameCityUserItemViewHolder(convertView);
            convertView.setTag(holder);
        }

        // partner is read from the item itself, so items must not be null.
        holder.bindData(item, item.partner);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_user_same_city;
    }

}
