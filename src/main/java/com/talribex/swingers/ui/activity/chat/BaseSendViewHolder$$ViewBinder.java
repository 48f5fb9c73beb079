/*
 * Extends the base chat binding for sent rows with a status icon, a progress bar and a
 * read-receipt label, each looked up with findRequiredView, so a sent-message layout missing any
 * of these ids fails at bind time. Base fields are bound and cleared first through super.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class BaseSendViewHolder$$ViewBinder<T extends BaseSendViewHolder>
        extends BaseChatViewHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.msg_status, "field 'mIvStatus'");
        target.mIvStatus = finder.castView(view, R.id.msg_status, "field 'mIvStatus'");
        // Same id as on the receive side, but required here rather than optional.
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.ack, "field 'mTvAck'");
        target.mTvAck = finder.castView(view, R.id.ack, "field 'mTvAck'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mIvStatus = null;
        target.mProgressBar = null;
        target.mTvAck = null;
    }
}
