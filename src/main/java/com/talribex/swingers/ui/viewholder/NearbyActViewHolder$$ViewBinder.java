/*
 * Binds the eight views of a nearby-activity row (picture, title, distance, sponsor and four age
 * badges) into NearbyActViewHolder, and nulls them all on unbind.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

// Generated code from Butter Knife. Do not modify!
public class NearbyActViewHolder$$ViewBinder<T extends NearbyActViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id is required. A missing view, or one of the wrong class, makes ButterKnife fail with
    // the quoted field name in its message. Fields listed after the failing one are then not
    // assigned.
    view = finder.findRequiredView(source, R.id.act_picture, "field 'sdvPicture'");
    target.sdvPicture = finder.castView(view, R.id.act_picture, "field 'sdvPicture'");
    view = finder.findRequiredView(source, R.id.act_title_tv, "field 'tvActTitle'");
    target.tvActTitle = finder.castView(view, R.id.act_title_tv, "field 'tvActTitle'");
    view = finder.findRequiredView(source, R.id.act_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.act_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.act_sponsor_tv, "field 'tvSponsor'");
    target.tvSponsor = finder.castView(view, R.id.act_sponsor_tv, "field 'tvSponsor'");
    // MineHeaderViewHolder and RegisterUserItemViewHolder also bind these two badge ids, so each
    // of their row layouts has to define them as well.
    view = finder.findRequiredView(source, R.id.detail_female, "field 'tvFemale'");
    target.tvFemale = finder.castView(view, R.id.detail_female, "field 'tvFemale'");
    view = finder.findRequiredView(source, R.id.detail_male, "field 'tvMale'");
    target.tvMale = finder.castView(view, R.id.detail_male, "field 'tvMale'");
    view = finder.findRequiredView(source, R.id.detail_partner_male, "field 'tvPartnerMale'");
    target.tvPartnerMale = finder.castView(view, R.id.detail_partner_male, "field 'tvPartnerMale'");
    view = finder.findRequiredView(source, R.id.detail_partner_female, "field 'tvPartnerFemale'");
    target.tvPartnerFemale = finder.castView(view, R.id.detail_partner_female, "field 'tvPartnerFemale'");
  }

  /**
   * After this the holder keeps no references to the row's views.
   */
  @Override public void unbind(T target) {
    target.sdvPicture = null;
    target.tvActTitle = null;
    target.tvDistance = null;
    target.tvSponsor = null;
    target.tvFemale = null;
    target.tvMale = null;
    target.tvPartnerMale = null;
    target.tvPartnerFemale = null;
  }
}
