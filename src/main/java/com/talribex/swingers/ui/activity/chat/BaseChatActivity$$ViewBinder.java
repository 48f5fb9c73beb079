/*
 * Binds the three views that BaseChatActivity marks with @Bind. bind looks each one up by id in
 * source as a required view, and unbind sets the same fields back to null.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;

public class BaseChatActivity$$ViewBinder<T extends BaseChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mInputBar = (View) finder.findRequiredView(source, R.id.input_bar, "field 'mInputBar'");
    target.mTimelineGreetView = (View) finder.findRequiredView(source, R.id.timeline_mini_layout, "field 'mTimelineGreetView'");
    // castView turns the located view into a ChatVoiceRecorderView and passes along the id and
    // field description for its failure message.
    target.mRecorderView = (ChatVoiceRecorderView) finder.castView((View) finder.findRequiredView(source, R.id.voice_recorder, "field 'mRecorderView'"), R.id.voice_recorder, "field 'mRecorderView'");
  }

  @Override
  public void unbind(T target) {
    target.mInputBar = null;
    target.mTimelineGreetView = null;
    target.mRecorderView = null;
  }
}
