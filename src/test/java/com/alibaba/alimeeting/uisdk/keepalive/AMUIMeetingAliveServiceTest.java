/*
 * Starts and stops AMUIMeetingAliveService through its companion startService and stopService,
 * each time pulling the recorded intent and delivering it to a ServiceController as a start
 * command. After the start it inspects the foreground notification's title, text and ongoing flag,
 * and the activity its content intent opens. After the stop it checks that the service stopped
 * itself, left the foreground and kept no meeting name in the cloud_meeting preferences.
 */
package com.alibaba.alimeeting.uisdk.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The meeting keep-alive service, started and stopped as the meeting starts and ends it: an ongoing notification naming the meeting that opens the meeting again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIMeetingAliveServiceTest {

    /** The next start of this service, past those of the app's own start. */
    private static Intent nextStart(Application app) {
        // If no matching start is queued, getNextStartedService returns null and the loop ends in
        // a NullPointerException instead of spinning forever.
        Intent next;
        do {
            next = Shadows.shadowOf(app).getNextStartedService();
        } while (!AMUIMeetingAliveService.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void keepsAnOngoingNotificationNamingTheMeetingUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        AMUIMeetingAliveService.Companion.startService(app, "Weekly sync");
        Intent start = nextStart(app);
        ServiceController<AMUIMeetingAliveService> controller = Robolectric.buildService(AMUIMeetingAliveService.class, start)
                .create().startCommand(0, 1);
        AMUIMeetingAliveService service = controller.get();

        Notification shown = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.cloud_meeting_video_ongoing), Shadows.shadowOf(shown).getContentTitle().toString());
        assertTrue(Shadows.shadowOf(shown).getContentText().toString().contains("Weekly sync"));
        // The ongoing bit keeps the user from swiping the notification away while the meeting
        // runs.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification goes to AMUINotificationActivity, not straight to the meeting
        // screen.
        assertEquals(AMUINotificationActivity.class.getName(),
                Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // stopService also reaches the service as a start command, delivered here as the second
        // one.
        AMUIMeetingAliveService.Companion.stopService(app);
        controller.withIntent(nextStart(app)).startCommand(0, 2);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
        // The name stored under extraMeetingName is removed on stop, so reading it with a null
        // default gives null.
        assertNull(app.getSharedPreferences("cloud_meeting", Context.MODE_PRIVATE).getString("extraMeetingName", null));
    }
}
