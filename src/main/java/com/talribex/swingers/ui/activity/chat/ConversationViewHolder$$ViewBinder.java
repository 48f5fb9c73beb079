/*
 * Fills the four text views of a conversation row into a ConversationViewHolder and clears them on
 * unbind; ButterKnife's finder looks up each id under source and checks its type.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class ConversationViewHolder$$ViewBinder<T extends ConversationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is what ButterKnife reports if the id is missing or the view is not a
    // TextView.
    view = finder.findRequiredView(source, R.id.unread_count_tv, "field 'mTvUnreadCount'");
    target.mTvUnreadCount = (TextView) finder.castView(view, R.id.unread_count_tv, "field 'mTvUnreadCount'");
    view = finder.findRequiredView(source, R.id.nickname_tv, "field 'mTvNickname'");
    target.mTvNickname = (TextView) finder.castView(view, R.id.nickname_tv, "field 'mTvNickname'");
    view = finder.findRequiredView(source, R.id.content, "field 'mTvContent'");
    target.mTvContent = (TextView) finder.castView(view, R.id.content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'mTvTime'");
    target.mTvTime = (TextView) finder.castView(view, R.id.time_tv, "field 'mTvTime'");
  }

  /**
   * Nulls every bound field so the holder keeps no view references after release.
   */
  @Override public void unbind(T target) {
    target.mTvUnreadCount = null;
    target.mTvNickname = null;
    target.mTvContent = null;
    target.mTvTime = null;
  }
}
