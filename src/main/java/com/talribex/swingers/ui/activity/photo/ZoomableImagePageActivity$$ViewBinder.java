/*
 * Binds the pager and its dot indicator to the page activity's fields and nulls them in unbind.
 */
package com.talribex.swingers.ui.activity.photo;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;

public class ZoomableImagePageActivity$$ViewBinder<T extends com.talribex.swingers.ui.activity.photo.ZoomableImagePageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Both lookups are required, so a layout lacking either id fails binding with the field's name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabDots, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabDots, "field 'mTabLayout'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
