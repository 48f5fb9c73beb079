package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;

/**
 * All three fields and click targets are required. A missing id throws when binding.
 */
public class ConversationFragment$$ViewBinder<T extends ConversationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mEmptyLayout = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mTvEmptyGreetCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.greet_unread_count, "field 'mTvEmptyGreetCount'"), R.id.greet_unread_count, "field 'mTvEmptyGreetCount'");
    View view;
    view = finder.findRequiredView(source, R.id.empty_disconnect_text, "field 'mViewHeaderDisconnect' and method 'onDisconnectRetryClick'");
    target.mViewHeaderDisconnect = view;
    // The debouncing listener ignores further clicks until the next frame, shared across every
    // view using it. So a double tap cannot start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDisconnectRetryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.friend, "method 'onFriendClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFriendClick();
      }
    });
    view = finder.findRequiredView(source, R.id.empty_greet_layout, "method 'onGreetClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGreetClick();
      }
    });
  }

  /**
   * Only field references are cleared. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mEmptyLayout = null;
    target.mTvEmptyGreetCount = null;
    target.mViewHeaderDisconnect = null;
  }
}
