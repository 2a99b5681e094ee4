/*
 * Uses the shared playback manager singleton to check how BaseStartupActivity records and replays
 * its lifecycle. Before each test, the boot flag and the private startup class name are saved and
 * the private queue is emptied by reflection. After each test, the proxy is cleared, playback is
 * disabled, the queue is emptied and both values are restored, because the singleton outlives the
 * test. With boot unfinished, a created screen's lifecycle is recorded and replayed to a Recorder
 * that is set as proxy later. With boot finished and this screen named as the startup activity,
 * opening it switches playback off, and a replay then delivers nothing.
 */
package android.alibaba.support.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The startup screen base records its lifecycle while playback is on, for a late listener to replay, and turns playback off when it is the startup screen opened again after boot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BaseStartupActivityTest {

    /**
     * The singleton persists across tests in the same process, which is why its state is saved
     * before each test and restored after it.
     */
    private final ActivityLifecyclePlayBackManager playBack = ActivityLifecyclePlayBackManager.getInstance();
    private final RuntimeContext runtime = SourcingBase.getInstance().getRuntimeContext();
    private boolean bootFinished;
    /**
     * Held as Object because it is only read and written by reflection, whatever the field's
     * declared type.
     */
    private Object startupName;

    @Before
    public void keepBoot() throws Exception {
        bootFinished = runtime.isBootFinish();
        startupName = startupField().get(playBack);
        clearQueue();
    }

    /** Empties what earlier screens may have left recorded. */
    private void clearQueue() throws Exception {
        java.lang.reflect.Field queue = ActivityLifecyclePlayBackManager.class.getDeclaredField("activityLifecycleStateList");
        queue.setAccessible(true);
        ((java.util.Collection<?>) queue.get(playBack)).clear();
    }

    /**
     * Looks the private startup class name field up on each call and opens it for both reading and
     * writing.
     */
    private static java.lang.reflect.Field startupField() throws Exception {
        java.lang.reflect.Field field = ActivityLifecyclePlayBackManager.class.getDeclaredField("mStartupActivityClsName");
        field.setAccessible(true);
        return field;
    }

    @After
    public void reset() throws Exception {
        // Clears the proxy so that no Recorder from this test stays attached to the singleton.
        playBack.setLifecycleProxy(null);
        playBack.disablePlayBack();
        clearQueue();
        runtime.setBootFinish(bootFinished);
        startupField().set(playBack, startupName);
    }

    /** Records the lifecycle calls that a replay delivers, by name. */
    static final class Recorder implements Application.ActivityLifecycleCallbacks {
        final List<String> calls = new ArrayList<>();
        /**
         * Keeps the activity passed to onActivityCreated, so a test can check that the replay
         * names the recorded screen.
         */
        Activity activity;

        @Override public void onActivityCreated(Activity a, Bundle b) { activity = a; calls.add("created"); }
        @Override public void onActivityStarted(Activity a) { calls.add("started"); }
        @Override public void onActivityResumed(Activity a) { calls.add("resumed"); }
        @Override public void onActivityPaused(Activity a) { calls.add("paused"); }
        @Override public void onActivityStopped(Activity a) { calls.add("stopped"); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { calls.add("saved"); }
        @Override public void onActivityDestroyed(Activity a) { calls.add("destroyed"); }
    }

    @Test
    public void aLateListenerGetsTheRecordedLifecycleReplayed() {
        runtime.setBootFinish(false);
        playBack.enablePlayBack();
        BaseStartupActivity page = Robolectric.buildActivity(BaseStartupActivity.class, new Intent()).setup().get();

        Recorder late = new Recorder();
        boolean[] finished = {false};
        playBack.setLifecycleProxy(late);
        // The replay happens at this call, after the screen was already created, started and
        // resumed, so these three calls can reach late only through the recording.
        playBack.startPlayBack(page, () -> finished[0] = true);

        assertEquals(List.of("created", "started", "resumed"), late.calls);
        // Activity does not override equals, so this checks that the replay hands over the very
        // recorded activity.
        assertEquals(page, late.activity);
        assertTrue(finished[0]);
    }

    @Test
    public void theStartupScreenOpenedAfterBootTurnsPlaybackOff() {
        runtime.setBootFinish(true);
        playBack.enablePlayBack();
        playBack.setStartupActivity(BaseStartupActivity.class.getName());
        BaseStartupActivity page = Robolectric.buildActivity(BaseStartupActivity.class, new Intent()).setup().get();

        // Playback is already off right after setup, before any replay is requested.
        assertFalse(playBack.isEnablePlayBack());
        Recorder late = new Recorder();
        playBack.setLifecycleProxy(late);
        playBack.startPlayBack(page, () -> { });
        // With playback off, startPlayBack delivers none of the recorded calls to the proxy.
        assertTrue(late.calls.isEmpty());
    }
}
