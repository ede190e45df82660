/*
 * Backs a ViewPager with a fixed list of Fragment instances, returning the list element for each
 * position.
 */
package com.teltefen.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器，getItem返回列表中的实例本身
 */
public class ZltFregmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ZltFregmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when no fragment for that position is already
        // in the manager, so the list instance is used on first display.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
