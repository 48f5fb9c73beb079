/*
 * Toggles a list footer between two states. showLoading shows the progress bar and loading text
 * and disables the row. showLabel reverses all of that.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.util.UiUtils;

public class LoadMoreViewHolder extends BaseListViewHolder {

    @Bind(R.id.load_more_label_progress)
    ProgressBar mProgressBar;

    @Bind(R.id.load_more_label)
    TextView mTvLabel;

    @Bind(R.id.load_more_label_loading)
    TextView mTvLabelLoading;

    /**
     * The whole footer view. Its enabled state is turned off while loading and back on with the
     * label.
     */
    View rootView;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public void showLoading() {
        // Each view may be null when the layout omits it, so it is checked before use.
        if (mProgressBar != null) {
            UiUtils.setVisibleOrGone(mProgressBar, true);
        }
        if (mTvLabelLoading != null) {
            UiUtils.setVisibleOrGone(mTvLabelLoading, true);
        }
        if (mTvLabel != null) {
            UiUtils.setVisibleOrGone(mTvLabel, false);
        }
        UiUtils.setViewEnabled(rootView, false);
    }

    public void showLabel() {
        if (mProgressBar != null) {
            UiUtils.setVisibleOrGone(mProgressBar, false);
        }
        if (mTvLabelLoading != null) {
            UiUtils.setVisibleOrGone(mTvLabelLoading, false);
        }
        if (mTvLabel != null) {
            UiUtils.setVisibleOrGone(mTvLabel, true);
        }
        UiUtils.setViewEnabled(rootView, true);
    }
}
