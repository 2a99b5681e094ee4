package com.alibaba.hermes.im.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells a drag from a tap on the chat pages.
 */
public class TouchEventUtils {

    /**
     * Whether the pointer of event has moved from (initX, initY) by more than the system's touch
     * slop in either direction.
     */
    public static boolean isSignificantMove(Context context, MotionEvent event, float initX, float initY) {
        if (context == null || event == null) {
            return false;
        }
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        return Math.abs(event.getX() - initX) > slop || Math.abs(event.getY() - initY) > slop;
    }
}
