/*
 * Connects three views in a SameCityUserItemViewHolder's item view to its fields. bind finds each
 * required id under source, then casts it to the field's type. unbind nulls the same three fields,
 * so bind must run before the holder reads them.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SameCityUserItemViewHolder$$ViewBinder<T extends SameCityUserItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field is a plain View, so it is assigned without castView, unlike the two typed fields
    // below.
    view = finder.findRequiredView(source, R.id.partner_layout, "field 'partnerLayout'");
    target.partnerLayout = view;
    view = finder.findRequiredView(source, R.id.partner_text, "field 'partnerText'");
    target.partnerText = finder.castView(view, R.id.partner_text, "field 'partnerText'");
    view = finder.findRequiredView(source, R.id.partner_avatar, "field 'sdvAvatar'");
    target.sdvAvatar = finder.castView(view, R.id.partner_avatar, "field 'sdvAvatar'");
  }

  /**
   * Only the field references are cleared here; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.partnerLayout = null;
    target.partnerText = null;
    target.sdvAvatar = null;
  }
}
