/*
 * Checks that the draggable frame reports the end of a drag even when the gesture is cancelled, as
 * it is when a parent takes over the touch stream. The view sits in a plain FrameLayout; a down
 * event and then a cancel go straight to onTouchEvent, and the listener records its calls in
 * order.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The draggable small window: every drag that starts also ends. */
@RunWith(RobolectricTestRunner.class)
public class DragFrameLayoutTest {

    @Test
    public void aDragTakenOverByTheParentStillEnds() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        DragFrameLayout window = new DragFrameLayout(app);
        parent.addView(window, new FrameLayout.LayoutParams(100, 100));
        StringBuilder calls = new StringBuilder();
        window.setOnDragChangeListener(new DragFrameLayout.OnDragChangeListener() {
            @Override
            public void onStartDrag() {
                calls.append("start ");
            }

            @Override
            public void onEndDrag() {
                calls.append("end");
            }
        });

        window.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Cancel instead of up is what a parent's takeover delivers. The expected "start end"
        // needs onEndDrag for it too.
        window.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals("start end", calls.toString());
    }
}
