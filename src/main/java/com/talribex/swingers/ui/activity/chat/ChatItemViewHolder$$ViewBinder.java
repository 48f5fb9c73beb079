package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

/**
 * Binds the six stubs by id when the row is created. findRequiredView throws if the layout lacks
 * any of these ids. castView throws if a view with one of these ids is not a ViewStub.
 */
public class ChatItemViewHolder$$ViewBinder<T extends ChatItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mLayoutSendText = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.layout_send_text, "field 'mLayoutSendText'"), R.id.layout_send_text, "field 'mLayoutSendText'");
    target.mLayoutReceivedText = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.layout_received_text, "field 'mLayoutReceivedText'"), R.id.layout_received_text, "field 'mLayoutReceivedText'");
    target.mLayoutSendVoice = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.layout_send_voice, "field 'mLayoutSendVoice'"), R.id.layout_send_voice, "field 'mLayoutSendVoice'");
    target.mLayoutReceivedVoice = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.layout_received_voice, "field 'mLayoutReceivedVoice'"), R.id.layout_received_voice, "field 'mLayoutReceivedVoice'");
    target.mLayoutSendImage = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.layout_send_image, "field 'mLayoutSendImage'"), R.id.layout_send_image, "field 'mLayoutSendImage'");
    target.mLayoutReceivedImage = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.layout_received_image, "field 'mLayoutReceivedImage'"), R.id.layout_received_image, "field 'mLayoutReceivedImage'");
  }

  /**
   * Only the stub references are cleared. Layouts already inflated stay cached in the row's own
   * fields.
   */
  @Override public void unbind(T target) {
    target.mLayoutSendText = null;
    target.mLayoutReceivedText = null;
    target.mLayoutSendVoice = null;
    target.mLayoutReceivedVoice = null;
    target.mLayoutSendImage = null;
    target.mLayoutReceivedImage = null;
  }
}
