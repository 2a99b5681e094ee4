/*
 * Sends RebirthReceiver a USER_PRESENT broadcast and checks that it starts InitActivity with
 * FLAG_ACTIVITY_NEW_TASK. Android needs that flag to start an activity from a context that is not
 * an activity.
 */
package com.alibaba.icbu.alisupplier.mc;

import static org.junit.Assert.assertEquals;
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

/** Any broadcast brings the program back through its launcher, in a new task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RebirthReceiverTest {

    @Test
    public void anyBroadcastStartsTheLauncherInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // USER_PRESENT is just one action, and the intent carries no extras.
        new RebirthReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));

        // The start is recorded on the application's shadow because the application was the
        // context given to the receiver.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
