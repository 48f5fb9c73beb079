/*
 * Connects a ChatTimelineViewHolder to its layout. bind resolves the content text, the thumbnail
 * image and the source label by id and casts each into its field. unbind sets all three back to
 * null.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class ChatTimelineViewHolder$$ViewBinder<T extends com.talribex.swingers.ui.viewholder.ChatTimelineViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the layout lacks the id, so all three
    // views must exist.
    view = finder.findRequiredView(source, R.id.timeline_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.timeline_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.timeline_mini_image, "field 'sdvImage'");
    target.sdvImage = finder.castView(view, R.id.timeline_mini_image, "field 'sdvImage'");
    view = finder.findRequiredView(source, R.id.source, "field 'tvSource'");
    target.tvSource = finder.castView(view, R.id.source, "field 'tvSource'");
  }

  @Override public void unbind(T target) {
    target.tvContent = null;
    target.sdvImage = null;
    target.tvSource = null;
  }
}
