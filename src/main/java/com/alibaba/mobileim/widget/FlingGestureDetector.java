/*
 * Touch handler whose onTouch returns null for any view and event.
 */
package com.alibaba.mobileim.widget;

public class FlingGestureDetector {
    public Object onTouch(android.view.View arg0, android.view.MotionEvent arg1) { return null; }
}
