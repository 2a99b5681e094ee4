/*
 * Builds a notification's PendingIntent with PushTrackUtils, unpacks the intent it would launch,
 * and runs that intent on the dispatcher. With the fifth argument true, the PendingIntent targets
 * CommonNotificationDispatcher. NotificationTrampolinesActivityTest passes false in that place and
 * gets the trampoline instead.
 */
package com.alibaba.intl.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tap on a push shown in the foreground: the dispatcher opens the wrapped target and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CommonNotificationDispatcherTest {

    /**
     * An empty activity used only as the wrapped destination, identified by its class name and the
     * id extra.
     */
    public static class Target extends Activity {
    }

    @Test
    public void opensTheWrappedTargetAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent(app, Target.class).putExtra("id", "9");
        PendingIntent tap = PushTrackUtils.buildNewAnalyticPendingIntent(app, target, "x_trade_y", "t2", true, true, null);
        // The intent Robolectric saved inside the PendingIntent, which is what a tap would launch.
        Intent dispatch = Shadows.shadowOf(tap).getSavedIntent();
        assertEquals(CommonNotificationDispatcher.class.getName(), dispatch.getComponent().getClassName());

        // Only create() is run. By the end of onCreate the dispatcher has started the target and
        // is finishing.
        CommonNotificationDispatcher page = Robolectric.buildActivity(CommonNotificationDispatcher.class, dispatch).create().get();
        assertTrue(page.isFinishing());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("9", started.getStringExtra("id"));
    }
}
