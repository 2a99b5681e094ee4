/*
 * Joins a meeting through AliMeetingUIManager.joinMeeting, builds the detail activity from the
 * intent that call recorded, and checks for the initial fragment, the current session manager and
 * a start of the keep-alive service. The joined helper is public and static so other test classes
 * can reuse this setup. It leaves state in the AMUISessionManager singleton and the app context,
 * which the @After method must clear. The controller field lets teardown walk the activity through
 * pause, stop and destroy.
 */
package com.alibaba.alimeeting.uisdk.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig;
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager;
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager;
import com.alibaba.alimeeting.uisdk.keepalive.AMUIMeetingAliveService;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The meeting screen, opened by AliMeetingUIManager.joinMeeting: with the microphone and camera allowed it joins the meeting and keeps it alive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIMeetingDetailActivityTest {

    /**
     * Each test must set this field, because teardown calls pause on it without a null check.
     */
    private ActivityController<AMUIMeetingDetailActivity> meeting;

    @After
    public void noMeeting() {
        // closed, so the meeting UI no longer takes it for its top screen
        meeting.pause().stop().destroy();
        // the joined meeting is left, and its manager dropped, so no later test finds it
        if (AMUISessionManager.INSTANCE.getCurManager() != null) {
            // The manager leaves the meeting before the reference to it is cleared, since after
            // setCurManager(null) it can no longer be reached.
            AMUISessionManager.INSTANCE.getCurManager().leaveMeeting();
            AMUISessionManager.INSTANCE.setCurManager(null);
        }
        // Runs whether or not a manager was present, so the session reset happens in every case.
        AMUISessionManager.INSTANCE.onMeetingExisted();
        AliMeetingUIManager.setAppContext(null);
    }

    /** Starts the screen as joinMeeting does, with both permissions allowed. */
    public static ActivityController<AMUIMeetingDetailActivity> joined() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before joining, matching the allowed case the screen is
        // tested in.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AMUIMeetingJoinConfig config = new AMUIMeetingJoinConfig.Builder().setUserId("2001").setMeetingCode("123456")
                .setMeetingDetailConfig("app-1", "token-1", "localhost", "123456", "uuid-1", "member-1", "").builder();
        AliMeetingUIManager.joinMeeting(app, config);
        // joinMeeting starts the screen from the application; Robolectric records that intent
        // instead of launching it, so it is read back here and handed to buildActivity.
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AMUIMeetingDetailActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AMUIMeetingDetailActivity.class, open).setup();
    }

    @Test
    public void joinsTheMeetingAndKeepsItAlive() {
        meeting = joined();
        AMUIMeetingDetailActivity page = meeting.get();
        // Once setup has taken the activity to resumed, the initial layout container must hold a
        // fragment.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.meetingInitialLayout) != null);
        assertNotNull(AMUISessionManager.INSTANCE.getCurManager());
        // Other services may have been started first, so the queue is drained until the keep-alive
        // service's start turns up; if the queue runs out, alive becomes null and the assertion
        // below fails.
        Intent alive = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (alive != null && !AMUIMeetingAliveService.class.getName().equals(alive.getComponent().getClassName())) {
            alive = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(alive);
    }
}
