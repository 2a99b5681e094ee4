/*
 * Base for ViewPager adapters whose pages are built from a list of strings. Subclasses supply
 * instantiateItem and must return the page view itself, because isViewFromObject compares by
 * identity and destroyItem casts the object back to a View to remove it. setPrimaryItem turns the
 * pager's repeated primary-item calls into one listener callback per change of page.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of image sources that tells a listener which page became current.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }

    protected final Context mContext;
    /**
     * Holds the adapter's own list, so later changes to the caller's list do not change getCount;
     * a null list gives zero pages.
     */
    protected final List<String> mResources = new ArrayList<>();
    /**
     * Starts at -1, which matches no page, so the first setPrimaryItem call reports a change even
     * for position 0.
     */
    protected int mCurrentPosition = -1;
    protected OnItemChangeListener mOnItemChangeListener;

    public BasePagerAdapter(Context context, List<String> resources) {
        this.mContext = context;
        if (resources != null) {
            mResources.addAll(resources);
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.mOnItemChangeListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager may call this again and again for the same page; comparing with the last
        // position keeps the listener to one call per real change.
        if (mCurrentPosition != position) {
            mCurrentPosition = position;
            if (mOnItemChangeListener != null) {
                mOnItemChangeListener.onItemChange(position);
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes instantiateItem, which added the returned view to this same container.
        container.removeView((View) object);
    }
}
