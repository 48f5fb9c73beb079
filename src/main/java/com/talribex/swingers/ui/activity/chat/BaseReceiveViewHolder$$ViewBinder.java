/*
 * Extends the base chat binding with an optional progress bar for received rows. findOptionalView
 * lets a layout omit that id, which leaves mProgressBar null. unbind clears it after the base
 * fields.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class BaseReceiveViewHolder$$ViewBinder<T extends BaseReceiveViewHolder> extends BaseChatViewHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findOptionalView(source, R.id.progress_bar, null);
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mProgressBar = null;
    }
}
