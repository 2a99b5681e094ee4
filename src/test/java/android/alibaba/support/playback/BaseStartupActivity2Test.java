/*
 * Checks BaseStartupActivity2 against the shared playback manager singleton, whose recorded queue,
 * startup class name and enabled flag outlive each test. Before each test, keepBoot saves the boot
 * flag and the private startup name and empties the private queue by reflection. After each test,
 * reset clears the proxy, disables playback, empties the queue again and restores both saved
 * values. One test records a run from create to stop and replays it through the activity's own
 * startPlayBack; the other opens the screen after boot with a different startup class set and
 * expects playback to be off.
 */
package android.alibaba.support.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The secondary startup screen base replays its recorded lifecycle through its own startPlayBack, and any such screen opened after boot turns playback off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BaseStartupActivity2Test {

    private final ActivityLifecyclePlayBackManager playBack = ActivityLifecyclePlayBackManager.getInstance();
    private final RuntimeContext runtime = SourcingBase.getInstance().getRuntimeContext();
    private boolean bootFinished;
    private Object startupName;

    @Before
    public void keepBoot() throws Exception {
        bootFinished = runtime.isBootFinish();
        startupName = startupField().get(playBack);
        clearQueue();
    }

    /** Empties what earlier screens may have left recorded. */
    private void clearQueue() throws Exception {
        // The queue field is private, so it is reached by reflection; if the manager's field is
        // renamed, getDeclaredField throws NoSuchFieldException here.
        java.lang.reflect.Field queue = ActivityLifecyclePlayBackManager.class.getDeclaredField("activityLifecycleStateList");
        queue.setAccessible(true);
        ((java.util.Collection<?>) queue.get(playBack)).clear();
    }

    private static java.lang.reflect.Field startupField() throws Exception {
        java.lang.reflect.Field field = ActivityLifecyclePlayBackManager.class.getDeclaredField("mStartupActivityClsName");
        field.setAccessible(true);
        return field;
    }

    @After
    public void reset() throws Exception {
        playBack.setLifecycleProxy(null);
        playBack.disablePlayBack();
        clearQueue();
        runtime.setBootFinish(bootFinished);
        startupField().set(playBack, startupName);
    }

    @Test
    public void replaysThePauseAndStopItRecorded() {
        // Boot unfinished with playback on is the state in which the screen's lifecycle gets
        // recorded.
        runtime.setBootFinish(false);
        playBack.enablePlayBack();
        ActivityController<BaseStartupActivity2> controller = Robolectric.buildActivity(BaseStartupActivity2.class, new Intent()).setup();
        // Pausing and stopping before any listener is set adds paused and stopped after the
        // recorded created, started and resumed.
        controller.pause().stop();

        BaseStartupActivityTest.Recorder late = new BaseStartupActivityTest.Recorder();
        playBack.setLifecycleProxy(late);
        boolean[] finished = {false};
        // The callback sets finished, so the assert below proves that the replay ran to its end
        // and called back.
        controller.get().startPlayBack(() -> finished[0] = true);

        assertEquals(List.of("created", "started", "resumed", "paused", "stopped"), late.calls);
        assertTrue(finished[0]);
    }

    @Test
    public void anyOfTheseScreensOpenedAfterBootTurnsPlaybackOff() {
        runtime.setBootFinish(true);
        playBack.enablePlayBack();
        // Even a startup name other than this class still leads to playback being turned off,
        // unlike BaseStartupActivityTest, which sets the screen's own class name.
        playBack.setStartupActivity("com.example.OtherStartup");
        Robolectric.buildActivity(BaseStartupActivity2.class, new Intent()).setup();

        assertFalse(playBack.isEnablePlayBack());
    }
}
