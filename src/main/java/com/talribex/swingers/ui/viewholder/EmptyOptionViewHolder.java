/*
 * Drives an empty-state panel. After its three views are bound to the given root, callers set the
 * action button's label and click handler and the message text.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.util.TextViews;

/**
 * Has no base class, so it binds itself directly in the constructor instead of relying on a holder
 * superclass.
 */
public class EmptyOptionViewHolder {

    @Bind(R.id.empty_option)
    Button mBtnOption;

    @Bind(R.id.empty_logo)
    ImageView mIvIcon;

    @Bind(R.id.empty_text)
    TextView mTvText;

    public EmptyOptionViewHolder(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    public void setOption(String text, View.OnClickListener listener) {
        mBtnOption.setText(text);
        mBtnOption.setOnClickListener(listener);
    }

    public void setMessage(String message) {
        TextViews.setText(mTvText, message);
    }

}
