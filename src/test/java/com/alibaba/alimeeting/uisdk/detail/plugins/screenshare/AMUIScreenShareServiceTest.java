/*
 * Starts AMUIScreenShareService through its companion startService, builds the service from the
 * intent that call recorded, and runs onCreate and two start commands. After the first command it
 * reads the title of the foreground notification. Before the second, it sets the app context and
 * reports the meeting ended on AMUISessionManager, so the second command comes after the meeting
 * is over. The @After hook clears the app context set partway through.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager;
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The screen-share service: in the foreground with the sharing notice once started, and stopped when the meeting ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIScreenShareServiceTest {

    @After
    public void noContext() {
        AliMeetingUIManager.setAppContext(null);
    }

    /**
     * Skips other recorded service starts until this service's own; if the queue empties first,
     * next is null and getComponent throws.
     */
    private static Intent nextStart(Application app) {
        Intent next;
        do {
            next = Shadows.shadowOf(app).getNextStartedService();
        } while (!AMUIScreenShareService.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void showsTheSharingNoticeAndStopsWithTheMeeting() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric, startService only records an intent; the service object itself is
        // created by buildService below.
        AMUIScreenShareService.Companion.startService(app);
        ServiceController<AMUIScreenShareService> controller = Robolectric.buildService(AMUIScreenShareService.class,
                nextStart(app)).create().startCommand(0, 1);
        AMUIScreenShareService service = controller.get();
        Notification shown = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.cloud_meeting_screen_sharing_notification_tips),
                Shadows.shadowOf(shown).getContentTitle().toString());

        AliMeetingUIManager.setAppContext(app);
        AMUISessionManager.INSTANCE.onMeetingExisted();
        // A second start of this service must have been recorded after the first one was consumed;
        // delivered once the meeting has ended, it makes the service stop itself and leave the
        // foreground.
        controller.withIntent(nextStart(app)).startCommand(0, 2);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
    }
}
