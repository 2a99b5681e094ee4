/*
 * Feeds a ViewPager one ItemVideoPreviewFragment per VideoCacheFile, all tagged with the same
 * scene. FragmentStatePagerAdapter creates, saves and restores the pages. mFragments mirrors which
 * positions currently hold a live fragment: instantiateItem adds them and destroyItem drops them.
 */
package com.alibaba.hermes.media.videoplay;

import android.alibaba.image.sdk.pojo.VideoCacheFile;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoPreviewFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> mFragments;
    private List<VideoCacheFile> mVideoCacheFiles = new ArrayList<>();
    private String fromScene= "";


    public VideoPreviewFragmentPagerAdapter(@NonNull FragmentManager fm, List<VideoCacheFile> videoCacheFiles, String fromScene) {
        super(fm);
        mFragments = new SparseArray<>();
        // The list is kept by reference, so later changes by the caller change getCount. A null
        // list makes getCount throw.
        mVideoCacheFiles = videoCacheFiles;
        this.fromScene = fromScene;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class returns either a restored fragment or a new one from getItem, and both
        // are recorded here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mVideoCacheFiles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        // Called by the base class only when no fragment exists yet for position i.
        return ItemVideoPreviewFragment.newInstance(mVideoCacheFiles.get(i), fromScene);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return  super.getItemPosition(object);
    }

}
