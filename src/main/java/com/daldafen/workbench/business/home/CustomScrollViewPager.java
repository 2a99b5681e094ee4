/*
 * A ViewPager whose paging can be switched off, which ignores drags that start inside a vertical
 * screen band, and which can count a child as scrollable if it scrolls either way. When scrollable
 * is false, interception and touch handling both return false, so the pager never pages. The band
 * is given in raw screen coordinates through updateBannerXY. Until that is called both bounds are
 * 0, so only touches at raw Y 0 fall inside the band.
 */
package com.daldafen.workbench.business.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomScrollViewPager extends ViewPager {
    private boolean scrollable = true;

    private int tabY;
    private int bannerY;

    private boolean scrollableChildAlwaysScrollable = false;


    public CustomScrollViewPager(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean canScroll = super.canScroll(v, checkV, dx, x, y);
        if (scrollableChildAlwaysScrollable) {
            // With the flag on, a child that can scroll opposite to dx also counts, so the pager
            // leaves drags in both directions to that child.
            if (canScroll || super.canScroll(v, checkV, -dx, x, y)) {
                canScroll = true;
            } else {
                canScroll = false;
            }
        }
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float rawY = ev.getRawY();
        // This is checked before the scrollable flag, so the band applies even while paging is on;
        // with tabY 200 and bannerY 600, a touch at raw Y 350 is never intercepted.
        if (rawY >= tabY && rawY <= bannerY) {
            return false;
        }
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        } else
            return false;
    }


    public CustomScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setScrollableChildAlwaysScrollable(boolean scrollableChildAlwaysScrollable) {
        this.scrollableChildAlwaysScrollable = scrollableChildAlwaysScrollable;
    }

    public void updateBannerXY(int tabY, int bannerY) {
        this.tabY = tabY;
        this.bannerY = bannerY;
    }



}
