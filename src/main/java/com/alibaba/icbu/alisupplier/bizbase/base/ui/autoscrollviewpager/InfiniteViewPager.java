package com.alibaba.icbu.alisupplier.bizbase.base.ui.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager for an {@link InfinitePagerAdapter}, whose items repeat over its pages. It can turn to
 * the next page by itself every few seconds (paused while a finger is down), and it tells its
 * page change listener the item position (page modulo the item count), not the page.
 */
public class InfiniteViewPager extends ViewPager {

    private static final long DEFAULT_AUTO_SCROLL_TIME = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoScrollTime = DEFAULT_AUTO_SCROLL_TIME;
    private boolean autoScroll;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    // Back to the page of the same item near the start, then on.
                    int items = getItemCount();
                    setCurrentItem(items > 0 ? (next % items) : 0, false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            if (autoScroll) {
                handler.postDelayed(this, autoScrollTime);
            }
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The items behind the pages: the adapter's item count, or its page count. */
    private int getItemCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) adapter).getItemCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setAutoScrollTime(long autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
    }

    public void startAutoScroll() {
        startAutoScroll(autoScrollTime);
    }

    /** Turns the page after delay ms, then every auto-scroll time. */
    public void startAutoScroll(long delay) {
        autoScroll = true;
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, delay);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollStep);
    }

    /** Ends the auto scroll when the view holding the pager is gone. */
    public void onDestroyView() {
        stopAutoScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollStep);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollStep);
                handler.postDelayed(scrollStep, autoScrollTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollStep);
            handler.postDelayed(scrollStep, autoScrollTime);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(toItem(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(toItem(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private int toItem(int page) {
        int items = getItemCount();
        return items > 0 ? page % items : page;
    }
}
