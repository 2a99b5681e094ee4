/*
 * PagerAdapter in which each page is a prebuilt View held in mArrayList. instantiateItem adds that
 * view to the container and returns it as the page key, isViewFromObject matches by identity, and
 * destroyItem removes it again. setArrayList has to supply the list first, since both addArrayList
 * methods do nothing while it is null.
 */
package com.alibaba.hermes.im.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Gridview 分页加载Adapter
 *
 */
public class AdapterGridViewPager extends PagerAdapter {

    protected ArrayList<View> mArrayList;

    /**
     * Appends the views and refreshes the pager; this is a no-op before setArrayList has been
     * called.
     */
    public void addArrayList(ArrayList<View> mArrayList) {
        if(this.mArrayList == null) return;
        this.mArrayList.addAll(mArrayList);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        return paramView == paramObject;
    }

    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
        // The same View serves as both the container child and the page key, which the identity
        // check in isViewFromObject relies on.
        paramViewGroup.addView(mArrayList.get(paramInt));
        return mArrayList.get(paramInt);
    }

    public void removeAll() {
        // An already empty or missing list skips the refresh.
        if(this.mArrayList == null || this.mArrayList.size() == 0) return;

        this.mArrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, not a copy, and refreshes the pager.
     */
    public void setArrayList(ArrayList<View> mArrayList) {
        this.mArrayList = mArrayList;

        notifyDataSetChanged();
    }

    /**
     * Inserts the views at index. ArrayList.addAll throws IndexOutOfBoundsException when index is
     * negative or greater than the current size.
     */
    public void addArrayList(int index, ArrayList<View> mArrayList) {
        if(this.mArrayList == null) return;
        this.mArrayList.addAll(index, mArrayList);

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt,
                            Object paramObject) {
        paramViewGroup.removeView((View) paramObject);
    }

    /**
     * Returns the live list; after changing it directly, callers must call notifyDataSetChanged.
     */
    public ArrayList<View> getArrayList() {
        return this.mArrayList;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages follow their view's current index after notifyDataSetChanged; views no longer
        // in the list are reported as POSITION_NONE.
        int index = mArrayList == null ? -1 : mArrayList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

}
