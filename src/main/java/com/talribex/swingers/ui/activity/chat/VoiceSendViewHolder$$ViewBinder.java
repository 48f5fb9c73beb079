/*
 * Fills VoiceSendViewHolder's voice icon and length text fields from the row view after the base
 * send holder binds its own, and clears them again on unbind.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class VoiceSendViewHolder$$ViewBinder<T extends VoiceSendViewHolder> extends BaseSendViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails, naming the quoted field, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'mIvVoice'");
    target.mIvVoice = finder.castView(view, R.id.iv_voice, "field 'mIvVoice'");
    view = finder.findRequiredView(source, R.id.tv_length, "field 'mTvLength'");
    target.mTvLength = finder.castView(view, R.id.tv_length, "field 'mTvLength'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mIvVoice = null;
    target.mTvLength = null;
  }
}
