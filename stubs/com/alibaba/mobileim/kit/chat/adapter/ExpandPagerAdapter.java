// Stand-in for the OpenIM (mobileim) SDK: ExpandPagerAdapter, pages the reply bar's grids, one grid a page.
package com.alibaba.mobileim.kit.chat.adapter;

public class ExpandPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private final java.util.List<android.widget.GridView> mGrids;

    public ExpandPagerAdapter(java.util.List<android.widget.GridView> grids) {
        mGrids = grids != null ? grids : new java.util.ArrayList<android.widget.GridView>();
    }

    @Override
    public int getCount() { return mGrids.size(); }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) { return view == object; }

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        android.widget.GridView grid = mGrids.get(position);
        if (grid.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) grid.getParent()).removeView(grid);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(android.view.ViewGroup container, int position, Object object) {
        container.removeView((android.view.View) object);
    }
}
