package com.alibaba.icbu.alisupplier.bizbase.base.ui.autoscrollviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A pager adapter whose pages are plain views: a page that leaves the pager is kept and handed
 * back as the convert view of the next page that is built.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final Deque<View> mScrapViews = new ArrayDeque<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mScrapViews.poll();
        View view = getViewInternal(position, convertView, container);
        if (view != null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
            mScrapViews.push(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Builds the page for a pager position; by default the position's own view.
     */
    public View getViewInternal(int position, View convertView, ViewGroup container) {
        return getView(position, convertView, container);
    }

    /**
     * Builds or refills the view of one item; convertView is a page that left the pager, or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
