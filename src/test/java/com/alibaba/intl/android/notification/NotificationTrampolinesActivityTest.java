/*
 * Builds the PendingIntent a background push gets, checks that it targets the trampoline, and
 * launches that intent with the boot already finished. After the looper runs, the trampoline has
 * started the wrapped Target with its extras and is finishing.
 */
package com.alibaba.intl.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tap on a push shown in the background: the trampoline opens the wrapped target after the boot and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationTrampolinesActivityTest {

    /**
     * An empty activity used only as the wrapped destination, identified by its class name and the
     * id extra.
     */
    public static class Target extends Activity {
    }

    /** The launch type is recorded once a process; a later test's process starts without one. */
    @After
    public void forgetTheLaunchType() {
        StartupRecord.setLauncherSysType(null);
    }

    @Test
    public void opensTheWrappedTargetAfterTheBootAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent(app, Target.class).putExtra("id", "5");
        // The fifth argument false is what routes this tap through the trampoline rather than
        // CommonNotificationDispatcher.
        PendingIntent tap = PushTrackUtils.buildNewAnalyticPendingIntent(app, target, "x_trade_y", "t3", false, true, null);
        Intent trampoline = Shadows.shadowOf(tap).getSavedIntent();
        assertEquals(NotificationTrampolinesActivity.class.getName(), trampoline.getComponent().getClassName());
        // Set before launch so the trampoline need not wait. The flag lives on the shared runtime
        // context and is not reset by this test.
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(true);

        NotificationTrampolinesActivity page = Robolectric.buildActivity(NotificationTrampolinesActivity.class, trampoline).setup().get();
        // Runs the work the trampoline posted to the main looper, which is what starts the target.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("5", started.getStringExtra("id"));
    }
}
