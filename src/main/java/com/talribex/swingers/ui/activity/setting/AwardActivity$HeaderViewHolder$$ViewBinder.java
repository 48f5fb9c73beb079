/*
 * Binds the six header views of AwardActivity.HeaderViewHolder by id: the three CircleView rings
 * cv1–cv3 and the three TextViews credit, energy and lv. Each view is found in the given source
 * and then cast to its field's type. unbind clears the same six fields.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class AwardActivity$HeaderViewHolder$$ViewBinder<T extends AwardActivity.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source; the quoted description names the
    // field in that error, and castView reuses it if the cast fails.
    view = finder.findRequiredView(source, R.id.cv1, "field 'creditCircle'");
    target.creditCircle = finder.castView(view, R.id.cv1, "field 'creditCircle'");
    view = finder.findRequiredView(source, R.id.cv2, "field 'energyCircle'");
    target.energyCircle = finder.castView(view, R.id.cv2, "field 'energyCircle'");
    view = finder.findRequiredView(source, R.id.cv3, "field 'levelCircle'");
    target.levelCircle = finder.castView(view, R.id.cv3, "field 'levelCircle'");
    view = finder.findRequiredView(source, R.id.credit, "field 'tvCredit'");
    target.tvCredit = finder.castView(view, R.id.credit, "field 'tvCredit'");
    view = finder.findRequiredView(source, R.id.energy, "field 'tvEnergy'");
    target.tvEnergy = finder.castView(view, R.id.energy, "field 'tvEnergy'");
    view = finder.findRequiredView(source, R.id.lv, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.lv, "field 'tvLevel'");
  }

  /**
   * Only the holder's references are cleared; the views and the holder itself are left as they
   * are.
   */
  @Override public void unbind(T target) {
    target.creditCircle = null;
    target.energyCircle = null;
    target.levelCircle = null;
    target.tvCredit = null;
    target.tvEnergy = null;
    target.tvLevel = null;
  }
}
