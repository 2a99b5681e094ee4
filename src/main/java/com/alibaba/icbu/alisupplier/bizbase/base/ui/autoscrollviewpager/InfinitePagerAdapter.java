/*
 * Pager adapter that imitates an endless list by reporting five copies of the real items and
 * folding each virtual position back onto a real one with modulo.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.autoscrollviewpager;

import android.view.View;
import android.view.ViewGroup;

public abstract class InfinitePagerAdapter extends RecyclingPagerAdapter {
    @Override
    public final int getCount() {
        // Three items give a count of fifteen, one item gives one and zero items give zero.
        return getItemCount() == 1 ? 1 : getItemCount() * 5;
    }

    public abstract int getItemCount();

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
        return -2;
    }

    @Override
    @Deprecated
    public View getViewInternal(int position, View view, ViewGroup viewGroup) {
        // With zero items the modulo below would divide by zero, so no view is built.
        if (getItemCount() == 0) {
            return null;
        }
        // Map the virtual position onto the real item range
        return getView(position % getItemCount(), view, viewGroup);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return null;
    }
}
