/*
 * Binds PushSettingActivity's two switches and two layout views from the inflated hierarchy, and
 * releases them again. bind looks up each view by id and casts the two switches to SwitchCompat.
 * The two layouts are stored as plain View. unbind nulls the same four fields so the activity no
 * longer holds the views.
 */
package com.talribex.swingers.ui.activity.setting;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class PushSettingActivity$$ViewBinder<T extends PushSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so the layout must contain all four ids; the
    // quoted string only names the field in that error.
    view = finder.findRequiredView(source, R.id.notice_new_message, "field 'mSwNoticeNewMessage'");
    target.mSwNoticeNewMessage = finder.castView(view, R.id.notice_new_message, "field 'mSwNoticeNewMessage'");
    view = finder.findRequiredView(source, R.id.show_new_message_detail, "field 'mSwShowNewMessageDetail'");
    target.mSwShowNewMessageDetail = finder.castView(view, R.id.show_new_message_detail, "field 'mSwShowNewMessageDetail'");
    view = finder.findRequiredView(source, R.id.show_new_message_detail_layout, "field 'mShowNewMessageDetailLayout'");
    target.mShowNewMessageDetailLayout = view;
    view = finder.findRequiredView(source, R.id.show_chat_detail_layout, "field 'mShowChatLayout'");
    target.mShowChatLayout = view;
  }

  @Override public void unbind(T target) {
    target.mSwNoticeNewMessage = null;
    target.mSwShowNewMessageDetail = null;
    target.mShowNewMessageDetailLayout = null;
    target.mShowChatLayout = null;
  }
}
