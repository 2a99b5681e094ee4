/*
 * Stand-in for the Flutter engine (io.flutter.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FlutterView {
    public FlutterView(Context p0) {
    }

    public FlutterView(Context p0, AttributeSet p1) {
    }

    public FlutterView(Context p0, AttributeSet p1, FlutterNativeView p2) {
    }

    public Context getContext() {
        return null;
    }

    public boolean onTouchEvent(MotionEvent p0) {
        return false;
    }
}
