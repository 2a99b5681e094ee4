/*
 * A TrackerFrameLayout whose draw and touch dispatch catch certain runtime exceptions from the
 * parent class and pass them to ApplicationUtil.ignoreRuntimeException instead of letting them
 * crash.
 */
package android.alibaba.support.base.view;

import android.alibaba.support.util.ApplicationUtil;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.ut.mini.exposure.TrackerFrameLayout;

public class WorkaroundTrackerFrameLayout extends TrackerFrameLayout {
    public WorkaroundTrackerFrameLayout(Context context){
        super(context);
    }

    /**
     * An IllegalArgumentException or NullPointerException thrown while drawing children is caught,
     * so that frame may be drawn only in part.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        }catch (IllegalArgumentException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }catch (NullPointerException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    /**
     * When dispatch throws an IllegalArgumentException, the event is reported as not consumed by
     * returning false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        }catch (IllegalArgumentException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return false;
    }
}
