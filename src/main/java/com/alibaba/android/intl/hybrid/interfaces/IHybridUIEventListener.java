package com.alibaba.android.intl.hybrid.interfaces;

import android.view.MotionEvent;

/**
 * Sees every touch event the hybrid screen dispatches, before the page gets it.
 */
public interface IHybridUIEventListener {

    void onHybridDispatchTouchEvent(MotionEvent event);
}
