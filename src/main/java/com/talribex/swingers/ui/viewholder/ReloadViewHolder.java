/*
 * Holds a reload prompt's icon, title and text views. It has no bind method, and its fields are
 * public, so callers set the content directly.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;

/**
 * @description 重载提示Holder
 */
public class ReloadViewHolder extends ButterKnifeViewHolder {

    @Bind(R.id.reload_icon) public ImageView icon;
    @Bind(R.id.reload_title) public TextView tvTitle;
    @Bind(R.id.reload_text) public TextView tvText;

    public ReloadViewHolder(View itemView) {
        super(itemView);
    }
}
