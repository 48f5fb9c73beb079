/*
 * Fills a BaseTabMainFragment's tab strip and view pager fields from the source by resource id,
 * casting each to its field type, and sets both back to null on unbind. Both lookups are required,
 * so a layout lacking either id fails while binding.
 */
package com.talribex.swingers.ui.base;

import android.view.View;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.PagerSlidingTabStrip;
import com.talribex.swingers.ui.widget.SwipeViewPager;

public class BaseTabMainFragment$$ViewBinder<T extends BaseTabMainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tabs, "field 'mTab'");
        target.mTab = finder.castView(view, R.id.tabs, "field 'mTab'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    }

    @Override
    public void unbind(T target) {
        target.mTab = null;
        target.mViewPager = null;
    }
}
