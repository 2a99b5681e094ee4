/*
 * Checks that the letter index reports a letter again after the finger lifts and touches the same
 * spot. The index is placed in a real window at a fixed size and laid out by advancing the main
 * looper. A listener appends every reported letter to a list. The helper builds and dispatches raw
 * touch events, and the test compares the recorded letters at the end.
 */
package com.alibaba.hermes.im.ui.contactlist.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The letter index beside the contact list: touching a letter shows its bubble and tells the list which letter to go to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ScrollBubbleViewTest {

    @Test
    public void touchingTheSameLetterAgainAfterLiftingGoesToItAgain() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(page);
        page.setContentView(root);
        ScrollBubbleView index = new ScrollBubbleView(page);
        // A 40 by 270 pixel index. The touches below all use y = 5, at the very top, which the
        // test expects to map to 'A'.
        root.addView(index, new FrameLayout.LayoutParams(40, 270));
        // Advances the main looper 100 ms so the view is attached and laid out at its size before
        // any event arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<Character> letters = new ArrayList<>();
        // Records each letter the view reports, in order, so repeats stay visible.
        index.setOnScrollBubbleViewListener(letters::add);

        touch(index, MotionEvent.ACTION_DOWN, 5);
        touch(index, MotionEvent.ACTION_UP, 5);
        // the bubble fades out
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second down at the same spot must report 'A' again. The expected list has two
        // entries, so a view that suppressed a repeat of its last letter would fail here.
        touch(index, MotionEvent.ACTION_DOWN, 5);

        assertEquals(Arrays.asList('A', 'A'), letters);
    }

    /**
     * Builds a single-pointer event at x = 20, inside the 40 px width, with down time and event
     * time both set to now. The event is recycled after dispatch because obtain takes it from a
     * shared pool.
     */
    private static void touch(ScrollBubbleView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
