/*
 * List-backed pager adapter whose fragment tag is only the class name, so each page needs a
 * fragment of a different class to get its own tag.
 */
package com.talribex.swingers.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class SimpleFragmentPagerAdapter extends FragmentListPagerAdapter {
    public SimpleFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public String makeFragmentTag(int position, String name) {
        return name;
    }

}
