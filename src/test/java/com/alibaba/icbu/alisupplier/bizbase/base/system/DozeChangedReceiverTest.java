/*
 * Before each test, sets up a device in idle mode, an app not exempt from battery optimizations,
 * and a task list whose top task is based in the app's package. It then drains any activity starts
 * already queued in AppContextStarts. Each test sends the idle-mode-changed broadcast straight to
 * a new receiver and reads the next queued start. That start is the app's home intent when all
 * three conditions hold, and there is none when the app is exempt or the device is awake.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The doze receiver sends the app's home screen to the front when the device dozes while the app is on top. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DozeChangedReceiverTest {

    private Application app;
    private PowerManager power;

    @Before
    public void appOnTopAndDozing() {
        app = RuntimeEnvironment.getApplication();
        power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsDeviceIdleMode(true);
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.baseActivity = new ComponentName(app.getPackageName(), "Any");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        // Empties the queue of recorded starts, so the assertions see only starts caused by the
        // receiver during the test.
        while (AppContextStarts.nextActivity() != null) {
        }
    }

    @Test
    public void dozingWhileOnTopStartsTheAppsHomeInANewTask() {
        new DozeChangedReceiver().onReceive(app, new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));

        Intent home = AppContextStarts.nextActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getPackageName(), home.getPackage());
        // The receiver is handed an application context rather than an activity, and starting an
        // activity from such a context needs the new-task flag.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anExemptOrAwakeDeviceStartsNothing() {
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        new DozeChangedReceiver().onReceive(app, new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        assertNull(AppContextStarts.nextActivity());

        // Restores the non-exempt state so the second call isolates the awake case: only idle mode
        // now differs from the setup.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        shadowOf(power).setIsDeviceIdleMode(false);
        new DozeChangedReceiver().onReceive(app, new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        assertNull(AppContextStarts.nextActivity());
    }
}
