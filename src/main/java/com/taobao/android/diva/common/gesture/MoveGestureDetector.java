// Written from the program's own callers: the members they use.
package com.taobao.android.diva.common.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {
    public MoveGestureDetector(Context arg0, BaseGestureAttacher<Object> arg1) {}

    public PointF getFocusDelta() {
        return null;
    }
    public boolean onTouchEvent(MotionEvent arg0) {
        return false;
    }

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector arg0);
        boolean onMoveBegin(MoveGestureDetector arg0);
        void onMoveEnd(MoveGestureDetector arg0);
    }
}
