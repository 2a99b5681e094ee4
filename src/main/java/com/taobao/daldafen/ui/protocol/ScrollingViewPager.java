/*
 * A ViewPager whose paging can be switched off entirely or limited by direction through a
 * PagingController. handleMotionEvent keeps the last pointer position in last and turns each move
 * or up into an x/y delta. onInterceptTouchEvent uses the sign of deltaX and the controller's
 * answers to decide whether the pager takes the gesture, and stores that answer in isIntercepted.
 * dispatchTouchEvent runs first for every event: while the pager holds a gesture and has crossed a
 * page boundary, it rewrites a move in a blocked direction as ACTION_DOWN and snaps to the nearest
 * page, and isFakeDown makes the intercept check for that event decline.
 */
package com.taobao.daldafen.ui.protocol;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class ScrollingViewPager extends ViewPager {

    private boolean isPagingEnabled = true;
    private PagingController pagingController = null;
    private boolean canScrollLeft = true;
    private boolean canScrollRight = true;
    private boolean isIntercepted = false;
    private int screenWidth = -1;
    /**
     * Page index seen at the previous dispatch, or -1 before the first event.
     */
    private int preScrollScale = -1;

    private int getScreenWidth() {
        if (screenWidth == -1) {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    PointF last;

    private static final String sTAG = "ScrollingViewPager";

    private float[] handleMotionEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN only records the start point and returns an empty array, which the
                // callers read as "no direction yet".
                last = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                PointF now = new PointF(event.getX(0), event.getY(0));
                float deltaX = now.x - last.x;
                float deltaY = now.y - last.y;
                // last moves to the current point, so each delta covers only the span since the
                // previous event; x 100 then x 90 gives deltaX -10, a finger moving left.
                last = new PointF(event.getX(0), event.getY(0));
                return new float[]{deltaX, deltaY};
            }
        }
        return new float[]{};
    }

    private boolean isFakeDown = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        isFakeDown = false;
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Index of the page at the left edge of the view: scrollX 1500 with width 1000 gives 1.
        // Floor keeps the index steady within a page and changes it only when a boundary is
        // crossed.
        int currentScale = (int) Math.floor((double) this.getScrollX() / this.getWidth());
        if(preScrollScale == -1){
            preScrollScale = currentScale;
        }

        //ViewPager正在滑动
        if(isIntercepted && (currentScale != preScrollScale || this.getScrollX() == 0)) {

            //如果不支持滑动需要吞噬触摸事件
            if (pagingController != null) {
                canScrollLeft = pagingController.canScrollLeft();
                canScrollRight = pagingController.canScrollRight();
            }

            float[] delta = handleMotionEvent(ev);

            if (action == MotionEvent.ACTION_MOVE) {
                // A move passes with no delta if either direction is open, with a positive deltaX
                // (finger moving right) only if canScrollLeft, and with a negative deltaX only if
                // canScrollRight.
                if((delta.length == 0 && (canScrollLeft || canScrollRight))
                        || (delta.length > 0 && delta[0] > 0 && canScrollLeft)
                        || (delta.length > 0 && delta[0] < 0 && canScrollRight)) {
                }else{
                    isFakeDown = true;

                    //滚到默认页面
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    // Rounds scrollX to the nearest page: with width 1000, 1400 snaps to 1000 and
                    // 1600 snaps to 2000.
                    this.setScrollX((int) Math.round((double) this.getScrollX() / this.getWidth()) * this.getWidth());
                }
            }
        }
        // Updated on every event, so the boundary check compares only against the previous
        // dispatch.
        preScrollScale = currentScale;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A disabled pager, or an event rewritten as a down, is never intercepted, so the children
        // receive it.
        if (!isPagingEnabled || isFakeDown) {
            isIntercepted = false;
            return false;
        }
        try {
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            if (pagingController != null) {
                canScrollLeft = pagingController.canScrollLeft();
                canScrollRight = pagingController.canScrollRight();
            }

            float[] delta = handleMotionEvent(event);

           // Only DOWN and MOVE are judged; every other action falls through and clears
           // isIntercepted.
           if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) {
               if (pagingController == null) {
                   isIntercepted = super.onInterceptTouchEvent(event);
               }else if (delta.length == 0 && (canScrollLeft || canScrollRight)) {
                   isIntercepted = super.onInterceptTouchEvent(event);
               }
               // The final value comes from this check: with an empty delta, as on DOWN, or a zero
               // deltaX, isIntercepted ends up false whatever the first check returned.
               if (delta.length > 0 && delta[0] > 0 && canScrollLeft) {
                   isIntercepted = super.onInterceptTouchEvent(event);
               }else if (delta.length > 0 && delta[0] < 0 && canScrollRight) {
                   isIntercepted = super.onInterceptTouchEvent(event);
               }else {
                   isIntercepted = false;
               }
               return isIntercepted;
           }
        } catch (Exception e) {
            // Any exception is logged and handled as not intercepting.
            LogUtil.e(sTAG, "onInterceptTouchEvent() encountered exception:", e, new Object[0]);
        }
        isIntercepted = false;
        return false;
    }

    public ScrollingViewPager(Context context) {
        super(context);
    }

    public ScrollingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingController(PagingController pagingController) {
        this.pagingController = pagingController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!this.isPagingEnabled) {
                return false;
            }
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            LogUtil.e(sTAG, "onTouchEvent error:" + e.getMessage());
            return false;
        }
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }

    /**
     * Queried on each intercept check and, while a gesture is held, on each dispatch, so its
     * answers may change in the middle of a gesture.
     */
    public interface PagingController {
        boolean canScrollLeft();

        boolean canScrollRight();
    }

}
