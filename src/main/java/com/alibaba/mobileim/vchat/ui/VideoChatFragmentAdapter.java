/*
 * Feeds a two-page pager: position 0 builds a VideoChatMainFragment from an empty Bundle and every
 * other position a blank VideoChatEmptyFragment.
 */
package com.alibaba.mobileim.vchat.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

@Deprecated
public class VideoChatFragmentAdapter extends FragmentPagerAdapter {

    public VideoChatFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return VideoChatMainFragment.newInstance(new Bundle());
        } else {
            return new VideoChatEmptyFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
