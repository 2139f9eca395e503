/*
 * Backs a ViewPager with fragments added through addFragment, each paired with its tab title.
 * getItem, getCount and getPageTitle read the two lists by position, so page order is the order of
 * the addFragment calls.
 */
package com.synerex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed ViewPager: one fragment per tab, with the tab title, in the order added.
 */
public class TabViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept parallel with mTitles: addFragment appends to both, so index i holds page i's fragment
     * and its title.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public TabViewPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
