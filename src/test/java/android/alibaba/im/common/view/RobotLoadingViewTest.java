/*
 * Each test attaches the view to a fresh activity with 300 by 200 layout params and idles the main
 * looper so attach-time work runs. It then calls start and finish and reads the layout params. The
 * second test pauses the shadow choreographer so frames follow the clock that idleFor advances.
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

/** The chat's robot loading bubble, which shrinks the card while loading and gives its size back when done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RobotLoadingViewTest {

    @Test
    public void startingAfterTheAttachStartGivesTheCardSizeBackOnFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RobotLoadingView loading = new RobotLoadingView(activity);
        activity.setContentView(loading, new ViewGroup.LayoutParams(300, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // Here start comes after the attach work has run, and finish follows at once with no time
        // passing.
        loading.start();
        loading.finish();
        // Both sizes are the 300 by 200 given to setContentView.
        assertEquals(300, loading.getLayoutParams().width);
        assertEquals(200, loading.getLayoutParams().height);
    }

    @Test
    public void aStartSoonAfterAFinishKeepsLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RobotLoadingView loading = new RobotLoadingView(activity);
        activity.setContentView(loading, new ViewGroup.LayoutParams(300, 200));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true);
        loading.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        loading.finish();
        // A start 500 ms after the first start, right after a finish.
        loading.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The loading width is 57 dp converted to pixels and truncated by the int cast; at density
        // 1 it is 57. Two seconds later the width is still this, not 300, so the page is still
        // loading.
        assertEquals((int) (57 * activity.getResources().getDisplayMetrics().density), loading.getLayoutParams().width);
    }
}
