/*
 * Same user and partner rows as its parent, except that every row uses the transparent nearby-user
 * layout.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;

import java.util.List;

public class UserNearbyAdapter extends UserAndPartnerAdapter {

    public UserNearbyAdapter(Context context, List<User> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_user_nearby_transparent;
    }
}
