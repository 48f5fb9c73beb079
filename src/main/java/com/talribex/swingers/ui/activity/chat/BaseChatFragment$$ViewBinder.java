/*
 * Butterknife view binder for BaseChatFragment. bind looks up the input bar, the voice recorder
 * and the toolbar as required views by ID and stores them in the fragment's fields, casting the
 * last two to their widget types. unbind sets all three fields back to null.
 */
package com.talribex.swingers.ui.activity.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;

public class BaseChatFragment$$ViewBinder<T extends BaseChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_bar, "field 'mInputBar'");
    target.mInputBar = view;
    view = finder.findRequiredView(source, R.id.voice_recorder, "field 'mRecorderView'");
    target.mRecorderView = finder.castView(view, R.id.voice_recorder, "field 'mRecorderView'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mInputBar = null;
    target.mRecorderView = null;
    target.mToolbar = null;
  }
}
