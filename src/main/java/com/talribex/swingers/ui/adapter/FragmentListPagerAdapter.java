/*
 * Pager adapter over a list of plain fragments that keeps every page in the FragmentManager once
 * it has been added. destroyItem does nothing, and getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged makes the pager drop every page and request it again. Each re-requested
 * page is found by its tag and reattached.
 */
package com.talribex.swingers.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends BaseFragmentPagerAdapter {

    private ArrayList<Fragment> fragments;


    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list must not be null.
        return fragments.size();
    }

    /**
     * Overridden empty so that the base call to transaction.detach() is skipped for pages that
     * leave the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


    @Override
    public String makeFragmentTag(int position, String name) {
        return "position : " + position + " name : " + name;
    }

    @Override
    public int getItemPosition(Object object) {
        // Because every object reports POSITION_NONE, each data change rebuilds all pages instead
        // of keeping them where they are.
        return POSITION_NONE;

    }
}
