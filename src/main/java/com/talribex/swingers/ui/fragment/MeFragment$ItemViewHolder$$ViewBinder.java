/*
 * Binds one MeFragment settings row. The icon, name and tip are required views, so a row layout
 * missing any of them fails at bind time. The red point is optional and stays null when absent,
 * which is why setRedPointVisible() checks it. unbind() nulls all four fields.
 */
package com.talribex.swingers.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class MeFragment$ItemViewHolder$$ViewBinder<T extends MeFragment.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.sdvIcon = finder.castView((View) finder.findRequiredView(source, R.id.item_setting_icon, "field 'sdvIcon'"), R.id.item_setting_icon, "field 'sdvIcon'");
    target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.item_setting_name, "field 'tvName'"), R.id.item_setting_name, "field 'tvName'");
    target.tvTip = finder.castView((View) finder.findRequiredView(source, R.id.item_setting_tip, "field 'tvTip'"), R.id.item_setting_tip, "field 'tvTip'");
    target.vRedPoint = finder.findOptionalView(source, R.id.item_setting_red_point, null);
  }

  @Override
  public void unbind(T target) {
    target.sdvIcon = null;
    target.tvName = null;
    target.tvTip = null;
    target.vRedPoint = null;
  }
}
