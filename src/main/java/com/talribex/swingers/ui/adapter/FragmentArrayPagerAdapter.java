/*
 * Pager adapter over a fixed list of BaseFragment pages. getFragment returns the list's own
 * instance, so the lookup and the add in instantiateItem both work on the same object. A null list
 * gives zero pages.
 */
package com.talribex.swingers.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talribex.swingers.ui.base.BaseFragment;

import java.util.ArrayList;

public class FragmentArrayPagerAdapter extends BaseFragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public FragmentArrayPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;

    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public String makeFragmentTag(int position, String name) {
        // Tag example: position 0 with class com.x.A gives "position : 0 fragment : com.x.A".
        return "position : " + position + " fragment : " + name;
    }


}
