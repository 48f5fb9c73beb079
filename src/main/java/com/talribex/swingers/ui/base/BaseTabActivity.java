/*
 * Base activity that shows subclass-supplied fragments in a swipeable pager with a tab strip. In
 * onCreate the pager margin is set, then the fragments and titles go into one adapter on the
 * activity's fragment manager, and the tab strip is attached last so it reads the adapter's pages.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.adapter.TitledFragmentPagerAdapter;
import com.talribex.swingers.ui.widget.PagerSlidingTabStrip;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.util.UiUtils;

import java.util.ArrayList;

public abstract class BaseTabActivity extends BaseActivity {
    @Bind(R.id.viewpager)
    SwipeViewPager mViewPager;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip mTab;

    private ArrayList<BaseFragment> fragments;
    private TitledFragmentPagerAdapter pagerAdapter;

    protected abstract String[] getTabTitles();

    protected abstract ArrayList<BaseFragment> getFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setupPagerMargin(mViewPager);
        setupViewPager();
    }

    private void setupViewPager() {
        fragments = getFragments();
        pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, getTabTitles());
        mViewPager.setAdapter(pagerAdapter);
        // Keeps every page other than the current one alive; with three tabs the limit is 2.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mTab.setViewPager(mViewPager);
    }
}
