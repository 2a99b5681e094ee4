/*
 * Joins a meeting so that AMUIMeetingDetailActivity is started and a session exists. Then it
 * creates AMUINotificationActivity, which must finish at once without starting anything, and
 * checks that a start of the detail screen appears after 150 ms of looper time. Before each test,
 * reflection clears the top-activity reference held by the AMUIAppStateManager singleton; after
 * each, the session and the app context are reset.
 */
package com.alibaba.alimeeting.uisdk.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig;
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager;
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager;
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivity;
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The meeting notification's target: closes at once and, a moment later, brings back the meeting in progress. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUINotificationActivityTest {

    /** Robolectric keeps static fields from test to test: a new process has seen no activity start yet. */
    @Before
    public void noTopActivity() throws ReflectiveOperationException {
        // The field is private, so it is reached by reflection and set to null on the singleton
        // instance; getDeclaredField throws if the name does not match the declared one.
        Field top = AMUIAppStateManager.class.getDeclaredField("topActivityRef");
        top.setAccessible(true);
        top.set(AMUIAppStateManager.Companion.getInstance(), null);
    }

    @After
    public void noMeeting() {
        AMUISessionManager.INSTANCE.onMeetingExisted();
        AliMeetingUIManager.setAppContext(null);
    }

    @Test
    public void closesAndReopensTheRunningMeeting() {
        Application app = RuntimeEnvironment.getApplication();
        AMUIMeetingJoinConfig config = new AMUIMeetingJoinConfig.Builder().setUserId("2001").setMeetingCode("123456")
                .setMeetingDetailConfig("app-1", "token-1", "localhost", "123456", "uuid-1", "member-1", "").builder();
        AliMeetingUIManager.joinMeeting(app, config);
        // The join's own start of the detail screen is taken off the queue here, so it can't be
        // mistaken for the reopen checked below.
        assertEquals(AMUIMeetingDetailActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AMUINotificationActivity page = Robolectric.buildActivity(AMUINotificationActivity.class,
                new Intent(app, AMUINotificationActivity.class)).create().get();
        assertTrue(page.isFinishing());
        // Nothing is started during create; the reopen comes later.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        // idleFor moves the looper clock forward 150 ms and runs whatever was posted with a delay
        // up to that point.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent again = Shadows.shadowOf(page).getNextStartedActivity();
        // The reopen may be recorded on the page or on the application, so both queues are
        // checked.
        if (again == null) {
            again = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AMUIMeetingDetailActivity.class.getName(), again.getComponent().getClassName());
    }
}
