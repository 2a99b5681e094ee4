/*
 * Runs a skeleton layout inside Robolectric activities and drives its start and finish calls with
 * the main looper, the fake clock and a paused choreographer. One test builds it in a
 * dialog-themed wrapper context. The others check that after a finish the layout params return to
 * the size given to setContentView, and that the dots are held for about two seconds.
 */
package com.alibaba.im.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The skeleton behind the chat's cards, made in a themed context as a dialog or a styled view gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SkeletonLayoutTest {

    @Test
    public void buildsAndStartsInAThemedContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ContextThemeWrapper wraps the activity but is not an Activity itself, which is the
        // case under test.
        SkeletonLayout skeleton = new SkeletonLayout(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Dialog));
        activity.setContentView(skeleton);
        skeleton.start();
        assertEquals(View.VISIBLE, skeleton.getVisibility());
    }

    @Test
    public void restartingTheDotsSoonAfterAFinishKeepsTheCardSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkeletonLayout skeleton = new SkeletonLayout(activity);
        activity.setContentView(skeleton, new ViewGroup.LayoutParams(300, 200));
        // Idling first lets the first layout pass finish, so the 300x200 size is in place before
        // the dots start.
        shadowOf(Looper.getMainLooper()).idle();
        skeleton.start(true);
        // Advancing the clock 500 ms puts the finish inside the two-second hold, so the next
        // start(true) comes while the earlier dots are still due to stay.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        skeleton.finish();
        skeleton.start(true);
        // Three seconds covers the two-second hold of each run, so every delayed task has run
        // before the sizes are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        skeleton.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(300, skeleton.getLayoutParams().width);
        assertEquals(200, skeleton.getLayoutParams().height);
    }

    @Test
    public void theDotsStayTwoSecondsWhenFinishedEarly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkeletonLayout skeleton = new SkeletonLayout(activity);
        activity.setContentView(skeleton, new ViewGroup.LayoutParams(300, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // With the choreographer paused, animation frames don't run, and only tasks on the main
        // looper change the size.
        ShadowChoreographer.setPaused(true);
        skeleton.start(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        skeleton.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // While the dots are held, the width is 57 dp in pixels; at density 1.0 that is 57.
        assertEquals((int) (57 * activity.getResources().getDisplayMetrics().density), skeleton.getLayoutParams().width);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds puts the clock 2.5 s after the start, past the hold, so the width set
        // by setContentView, 300, is back.
        assertEquals(300, skeleton.getLayoutParams().width);
    }
}
