/*
 * A ViewPager that feeds every touch to a GestureDetector before normal dispatch. A single tap
 * that is confirmed not to be part of a double tap is reported to the listener with the pager and
 * its current page index, while swipes still reach the pager and its pages as usual.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Image pager that reports a tap on the current page.
 */
public class GalleryViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * Public slot for the current page's zoomable image; nothing in this class reads or writes it.
     */
    public com.alibaba.icbu.alisupplier.bizbase.common.cropper.TouchImageView mCurrentView;
    private OnItemClickListener mOnItemClickListener;
    private final GestureDetector mTapDetector;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(GalleryViewPager.this, getCurrentItem());
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so a tap never keeps the event from reaching the pager
        // and its children.
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
