package com.taobao.monitor.impl.data.calculator;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The on-screen bounds of a view, from a small pool.
 */
public class ViewInfo {

    private static final int POOL_SIZE = 100;
    private static final Queue<ViewInfo> POOL = new LinkedList<>();

    int left;
    int top;
    int right;
    int bottom;

    static ViewInfo obtain(int left, int top, int right, int bottom) {
        ViewInfo info;
        synchronized (POOL) {
            info = POOL.poll();
        }
        if (info == null) {
            info = new ViewInfo();
        }
        info.left = left;
        info.top = top;
        info.right = right;
        info.bottom = bottom;
        return info;
    }

    int area() {
        return Math.max(0, right - left) * Math.max(0, bottom - top);
    }

    /** The info must not be used after this, as it may be handed out again. */
    public void recycle() {
        left = top = right = bottom = 0;
        synchronized (POOL) {
            if (POOL.size() < POOL_SIZE) {
                POOL.add(this);
            }
        }
    }
}
