/*
 * Pager adapter over a fixed list of BaseFragment pages with one title for each page. The
 * constructor rejects lists and arrays of different lengths, so getPageTitle can index titles by
 * the same position that getFragment uses.
 */
package com.talribex.swingers.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talribex.swingers.ui.base.BaseFragment;

import java.util.ArrayList;

public class TitledFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private final String[] titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;

        // A null list or a null titles array throws NullPointerException here, so getCount never
        // sees a null list once the adapter is built.
        if (this.fragments.size() != this.titles.length) {
            throw new IllegalArgumentException("Fragment size not equal titles size!");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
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
        // Tag example: position 1 with class com.x.B gives "position : 1 fragment : com.x.B".
        return "position : " + position + " fragment : " + name;
    }
}
