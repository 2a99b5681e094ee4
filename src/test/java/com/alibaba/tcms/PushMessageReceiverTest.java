/*
 * Calls PushMessageReceiver.onReceive directly, with the application as context, and reads the
 * activity starts that the Robolectric shadow application recorded. A remove action must start
 * nothing. A click action must start InitActivity as a launcher intent.
 */
package com.alibaba.tcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.launcher.business.splash.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The push channel's notification broadcasts: a tap opens the app's launcher, a removal nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PushMessageReceiverTest {

    @Test
    public void aTappedNotificationOpensTheLauncherInANewTaskAndARemovedOneNothing() {
        Application app = RuntimeEnvironment.getApplication();
        new PushMessageReceiver().onReceive(app, new Intent("com.alibaba.xpush.notification_remove"));
        // Checked before the click, so this null cannot be a leftover from the launch below.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        new PushMessageReceiver().onReceive(app, new Intent("com.alibaba.xpush.notification_click"));
        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The new-task flag is required because the start comes from the application context, not
        // from an activity.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
