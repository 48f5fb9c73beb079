/*
 * Binds the home layout's pager, tab group and two tab items to HomeActivity's fields by view id.
 * Each lookup is required, so a missing id fails with the quoted field name in its message, and
 * castView converts the view to the field's declared type.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.IconTabItem;
import com.talribex.swingers.ui.widget.SwipeViewPager;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.main_viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.main_tab_group, "field 'mTabGroup'");
    target.mTabGroup = finder.castView(view, R.id.main_tab_group, "field 'mTabGroup'");
    view = finder.findRequiredView(source, R.id.main_tab_conversation, "field 'mTabConversation'");
    target.mTabConversation = finder.castView(view, R.id.main_tab_conversation, "field 'mTabConversation'");
    view = finder.findRequiredView(source, R.id.main_tab_mine, "field 'mTabMine'");
    target.mTabMine = finder.castView(view, R.id.main_tab_mine, "field 'mTabMine'");
  }

  /**
   * Clears the same four fields so the activity no longer holds these views.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabGroup = null;
    target.mTabConversation = null;
    target.mTabMine = null;
  }
}
