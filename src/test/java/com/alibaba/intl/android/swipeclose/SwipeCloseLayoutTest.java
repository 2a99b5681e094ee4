/*
 * Builds a swipe-close layout in code around a container holding an anchor view, touches it before
 * and after the container and anchor ids are set, and checks the getters return those exact views;
 * the test passes if neither touch throws.
 */
package com.alibaba.intl.android.swipeclose;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A swipe-close layout built in code takes its anchor and container from the id setters and handles touches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SwipeCloseLayoutTest {

    /**
     * Sends one ACTION_DOWN at (10, 10) with no meta state and no matching UP, then recycles the
     * event because obtain takes it from a shared pool.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    @Test
    public void builtInCodeItFindsItsViewsAndTakesTouches() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeCloseLayout layout = new SwipeCloseLayout(page);
        FrameLayout container = new FrameLayout(page);
        // generateViewId gives ids unique in this process, so the lookups below cannot match
        // another view by accident.
        container.setId(View.generateViewId());
        View anchor = new View(page);
        anchor.setId(View.generateViewId());
        container.addView(anchor, 200, 40);
        layout.addView(container, 400, 400);
        page.setContentView(layout);
        // This touch comes before any id is set, so the layout must handle a touch with no
        // container or anchor known.
        touch(layout);

        layout.setSwipeContainerId(container.getId());
        layout.setSwipeAnchorId(anchor.getId());
        // The getters must return the views found by the given ids within the layout, not copies.
        assertSame(container, layout.getSwipeContainer());
        assertSame(anchor, layout.getSwipeAnchor());
        touch(layout);
    }
}
