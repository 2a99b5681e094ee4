package com.alibaba.mobileim.utility;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理点击事件相关方法
 */
public class IMClickManager {

    /**
     * Double-checked locking. volatile keeps another thread from seeing a partly built instance.
     */
    public static volatile IMClickManager mInstance = null;

    // 用于记录不同点击按钮上次点击的时间
    // Int SpmCnt Key, Long LastClickTs Value
    private LruCache<Integer,Long> laskClickTimeMap = new LruCache<>(100);

    public static IMClickManager getInstance(){

        if(mInstance == null){

            synchronized(IMClickManager.class){

                if(mInstance == null){
                    mInstance = new IMClickManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Per-key debounce: clicks at 0, 500 and 800 ms give true, false, true. Rejected clicks do not
     * restart the window. elapsedRealtime ignores wall-clock changes. A key evicted from the
     * 100-entry cache counts as a first click.
     */
    public boolean isClickable700ms(Integer spmCnt){

        boolean result = false;

        Long lastClickTs = laskClickTimeMap.get(spmCnt);

        if(lastClickTs == null){

            lastClickTs = SystemClock.elapsedRealtime();
            laskClickTimeMap.put(spmCnt, lastClickTs);

            result = true;

        } else {

             if( (SystemClock.elapsedRealtime() - lastClickTs) < 700){
                 result = false;
             } else {
                lastClickTs = SystemClock.elapsedRealtime();
                laskClickTimeMap.put(spmCnt, lastClickTs);
                 result = true;
             }
        }

        return result;
    }

    /**
     * Widens the touch area of a small icon by the given pixels (top, bottom, left, right) through
     * a TouchDelegate on its parent, once the view is laid out. The parent's earlier delegate is
     * replaced.
     */
    public void setEasyierToTap(final View view, final int top, final int bottom, final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.setTouchDelegate(new TouchDelegate(expandedHitRect(view, top, bottom, left, right), view));
            }
        });
    }

    /**
     * Like setEasyierToTap, for a view whose parent holds several children that each get a wider
     * touch area: the delegates of all of them are kept together on the parent.
     */
    public void setEasyierToTapWhenBigIconHasMulutipleChildren(final View view, final int top, final int bottom, final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                MultiTouchDelegate multi;
                if (parent.getTouchDelegate() instanceof MultiTouchDelegate) {
                    multi = (MultiTouchDelegate) parent.getTouchDelegate();
                } else {
                    multi = new MultiTouchDelegate(parent);
                    parent.setTouchDelegate(multi);
                }
                multi.put(view, new TouchDelegate(expandedHitRect(view, top, bottom, left, right), view));
            }
        });
    }

    private static Rect expandedHitRect(View view, int top, int bottom, int left, int right) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.top -= top;
        rect.bottom += bottom;
        rect.left -= left;
        rect.right += right;
        return rect;
    }

    /**
     * Holds one TouchDelegate per child; an event goes to the first whose child takes it.
     */
    private static class MultiTouchDelegate extends TouchDelegate {
        private final List<View> mViews = new ArrayList<>();
        private final List<TouchDelegate> mDelegates = new ArrayList<>();

        MultiTouchDelegate(View parent) {
            super(new Rect(), parent);
        }

        void put(View view, TouchDelegate delegate) {
            int index = mViews.indexOf(view);
            if (index >= 0) {
                mDelegates.set(index, delegate);
            } else {
                mViews.add(view);
                mDelegates.add(delegate);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            for (int i = 0; i < mDelegates.size(); i++) {
                if (mViews.get(i).getVisibility() == View.VISIBLE && mDelegates.get(i).onTouchEvent(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}
