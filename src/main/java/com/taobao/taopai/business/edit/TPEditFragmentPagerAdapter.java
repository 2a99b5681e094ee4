/*
 * Supplies the editor's feature fragments and tab titles to a pager from two lists filled together
 * by addFragment, so that index i gives both a fragment and its title. setFirstIndex marks one
 * position; the first getItem call for that position sets the fragment's first-in flag and then
 * clears the mark, so the flag is set only once.
 */
package com.taobao.taopai.business.edit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TPEditFragmentPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<TPEditFeatureBaseFragment> fragments = new ArrayList<>();
    private final ArrayList<String> fragmentTitles = new ArrayList<>();
    private int firstIndex = -1;

    public TPEditFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment (TPEditFeatureBaseFragment fragment, String title) {
        // A null fragment is skipped along with its title, which keeps the two lists the same
        // length.
        if (fragment == null) return;
        fragments.add(fragment);
        fragmentTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        TPEditFeatureBaseFragment fragment;
        fragment = fragments.get(position);
        // For example, after setFirstIndex(2), getItem(2) sets the flag and resets firstIndex to
        // -1, so a later getItem(2) leaves the flag alone.
        if (position == firstIndex) {
            fragment.setFirstInFlag(true);
            firstIndex = -1;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get an empty title instead of an exception.
        if (fragmentTitles != null && fragmentTitles.size() > position) {
            return fragmentTitles.get(position);
        }
        return "";
    }

    @Override
    public int getCount() {
        return fragments.size();
    }



    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<TPEditFeatureBaseFragment> getFragments () {
        return fragments;
    }

    public void setFirstIndex (int index) {
        this.firstIndex = index;
    }

}
