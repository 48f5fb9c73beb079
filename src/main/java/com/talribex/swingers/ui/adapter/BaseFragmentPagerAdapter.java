/*
 * Pager adapter that shows fragments as pages through a FragmentManager. instantiateItem and
 * destroyItem queue add, attach and detach steps on one shared transaction that is started on
 * demand, and finishUpdate commits it and applies it at once. Each page is found again by a tag
 * built from its position and its fragment's class name, so a page added before is reattached
 * rather than added twice. setPrimaryItem tracks the current page and turns menu visibility and
 * the user-visible hint on for it and off for the others. Subclasses supply the fragments and may
 * change the tag format; this adapter saves and restores no state.
 */
package com.talribex.swingers.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    private Fragment currentFragment = null;


    public BaseFragmentPagerAdapter(FragmentManager mFragmentManager) {
        this.fragmentManager = mFragmentManager;
    }

    public abstract Fragment getFragment(int position);

    @Override
    public void startUpdate(ViewGroup container) {

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This fragment is used only for its class name, which becomes part of the tag.
        Fragment fragment = getFragment(position);
        String name = fragment.getClass().getName();
        // One transaction is shared across calls and created lazily. finishUpdate(container) commits it
        // and sets it back to null, so the next call starts a fresh one.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        //根据position  找到对应的Fragment
        String tag = makeFragmentTag(position, name);
        Fragment fragment2 = fragmentManager.findFragmentByTag(tag);

        if (fragment2 != null) {
            //如果找到了, 说明fragment已经添加过了
            transaction.attach(fragment2);
        } else {
            // The result of this second getFragment call is the one that gets added under the tag.
            fragment2 = getFragment(position);
            transaction.add(container.getId(), fragment2,
                    makeFragmentTag(position, name));
        }

        // Every page other than the current one gets setMenuVisibility(false) and
        // setUserVisibleHint(false). The current page keeps the values set in setPrimaryItem.
        if (fragment2 != currentFragment) {
            fragment2.setMenuVisibility(false);
            fragment2.setUserVisibleHint(false);
        }

        return fragment2;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching keeps the fragment in the manager, so a later instantiateItem finds it by tag
        // and only reattaches it.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        transaction.detach(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // This runs only when the page changes. The old page loses its menu and hint, the new one
        // gains both, and the new one becomes currentFragment, which instantiateItem compares
        // against.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state. executePendingTransactions then applies it at once, so the fragment views
            // exist before the pager matches them with isViewFromObject.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the fragment itself, so a view matches a page only when it is that
        // fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * instantiateItem uses this format both to look a page up and to add it. Subclasses that
     * override it therefore change both steps at once.
     */
    public String makeFragmentTag(int position, String name) {
        return "position : " + position + " name : " + name;
    }

}
