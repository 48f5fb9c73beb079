/*
 * Binds the act detail header's photo, location, countdown and browse-hint views into
 * ActHeaderViewHolder fields. It also routes taps on the photo, location and sponsor views to
 * onPhotoClick, onLocationClick and onSponsorClick.
 */
package com.talribex.swingers.ui.activity.act;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ActDetailActivity$ActHeaderViewHolder$$ViewBinder<T extends ActDetailActivity.ActHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.act_photo, "field 'sdvPhoto' and method 'onPhotoClick'");
    target.sdvPhoto = finder.castView(view, R.id.act_photo, "field 'sdvPhoto'");
    // Each click passes through ButterKnife's debouncing listener before reaching the holder
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_location, "field 'tvLocation' and method 'onLocationClick'");
    target.tvLocation = finder.castView(view, R.id.act_location, "field 'tvLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLocationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.act_countdown, "field 'tvCountdown'");
    target.tvCountdown = finder.castView(view, R.id.act_countdown, "field 'tvCountdown'");
    view = finder.findRequiredView(source, R.id.browser, "field 'tvBrowse'");
    target.tvBrowse = finder.castView(view, R.id.browser, "field 'tvBrowse'");
    // The sponsor view only gets a click handler and no field. The holder reaches that view itself
    // through sponsorHolder.
    view = finder.findRequiredView(source, R.id.sponsor, "method 'onSponsorClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSponsorClick();
      }
    });
  }

  /**
   * Clears the four bound view fields. The click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.sdvPhoto = null;
    target.tvLocation = null;
    target.tvCountdown = null;
    target.tvBrowse = null;
  }
}
