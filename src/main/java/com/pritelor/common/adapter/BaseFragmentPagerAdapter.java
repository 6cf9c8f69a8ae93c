/*
 * Serves a fixed array of fragments to a pager: page i is fragments[i], and the page count is the
 * array length.
 */
package com.pritelor.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages over a fixed list of fragments, in the order given.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm);
        // With no fragments the varargs array is empty, so the pager has zero pages.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must lie between 0 and length minus 1.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
