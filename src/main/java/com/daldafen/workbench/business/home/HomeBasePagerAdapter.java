package com.daldafen.workbench.business.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the home screen, one fragment per page in the order of the list; the pages learn
 * through setUserVisibleHint when they are shown.
 */
public class HomeBasePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public HomeBasePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
