/*
 * Fragment form of the tab base: the pager and tab strip from its own layout hold
 * subclass-supplied fragments as child fragments. Views are bound and the pager margin is set in
 * onCreateView. The adapter is built only in onActivityCreated, after the views exist, and it uses
 * the child fragment manager so the tab pages are nested in this fragment.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.adapter.TitledFragmentPagerAdapter;
import com.talribex.swingers.ui.widget.PagerSlidingTabStrip;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.util.UiUtils;

import java.util.ArrayList;

public abstract class BaseTabMainFragment extends BaseFragment {
    @Bind(R.id.viewpager)
    SwipeViewPager mViewPager;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip mTab;

    private ArrayList<BaseFragment> fragments;
    private TitledFragmentPagerAdapter pagerAdapter;

    protected abstract String[] getTabTitles();

    protected abstract ArrayList<BaseFragment> getFragments();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so container does not supply layout parameters for the root
        // of fragment_info.
        View view = inflater.inflate(R.layout.fragment_info, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager();
    }

    /**
     * Overrides should call super, so the bound fields exist before setupViewPager uses them.
     */
    protected void bindViews(View view) {
        ButterKnife.bind(this, view);
        UiUtils.setupPagerMargin(mViewPager);
    }

    private void setupViewPager() {
        fragments = getFragments();
        pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager(), fragments, getTabTitles());
        mViewPager.setAdapter(pagerAdapter);
        // Every page except the current one stays alive; an adapter with one page gives a limit of
        // 0.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mTab.setViewPager(mViewPager);
    }
}
