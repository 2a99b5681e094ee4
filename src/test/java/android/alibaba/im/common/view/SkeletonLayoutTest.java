/*
 * Attaches the skeleton at 300 by 200 and pauses the choreographer so time moves only through
 * idleFor. It calls start(true), finishes after 500 ms, and checks the width at 1 s and again at 3
 * s after the start.
 */
package android.alibaba.im.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The skeleton's loading dots, which stay at least two seconds once started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SkeletonLayoutTest {

    @Test
    public void theDotsStayTwoSecondsWhenFinishedEarly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkeletonLayout skeleton = new SkeletonLayout(activity);
        activity.setContentView(skeleton, new ViewGroup.LayoutParams(300, 200));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true);
        skeleton.start(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        skeleton.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // At 1 s after the start the two-second minimum has not passed, so the width is still 57
        // dp in pixels despite the finish.
        assertEquals((int) (57 * activity.getResources().getDisplayMetrics().density), skeleton.getLayoutParams().width);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // By 3 s the minimum has passed, and the original 300 width is back.
        assertEquals(300, skeleton.getLayoutParams().width);
    }
}
