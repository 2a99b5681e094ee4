/*
 * Builds AMUIMeetingAliveService from its own startIntent helper, runs onCreate and one start
 * command, and reads the foreground notification. A second command with stopIntent must make the
 * service stop itself and leave the foreground. Both intents go straight to the controller, so no
 * recorded start queue is read.
 */
package com.alibaba.alimeeting.uisdk.detail.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The detail page's keep-alive service, run with its own start and stop intents: a foreground notification naming the meeting, dropped on stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIMeetingAliveServiceTest {

    @Test
    public void runsInTheForegroundWithTheMeetingNameUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AMUIMeetingAliveService> controller = Robolectric.buildService(AMUIMeetingAliveService.class,
                AMUIMeetingAliveService.startIntent(app, "Weekly sync")).create().startCommand(0, 1);
        AMUIMeetingAliveService service = controller.get();
        Notification shown = Shadows.shadowOf(service).getLastForegroundNotification();
        // Only containment is checked, so other words around the meeting name in the text don't
        // matter.
        assertTrue(Shadows.shadowOf(shown).getContentText().toString().contains("Weekly sync"));

        // withIntent swaps the intent the controller delivers; start id 2 marks a later command to
        // the same service instance.
        controller.withIntent(AMUIMeetingAliveService.stopIntent(app)).startCommand(0, 2);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
    }
}
