/*
 * Stand-in for the Flutter engine (io.flutter.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/** A surface no engine draws on; touches are handled as by a plain view. */
public class FlutterView extends SurfaceView {
    public FlutterView(Context p0) {
        super(p0);
    }

    public FlutterView(Context p0, AttributeSet p1) {
        super(p0, p1);
    }

    public FlutterView(Context p0, AttributeSet p1, FlutterNativeView p2) {
        super(p0, p1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent p0) {
        return super.onTouchEvent(p0);
    }
}
