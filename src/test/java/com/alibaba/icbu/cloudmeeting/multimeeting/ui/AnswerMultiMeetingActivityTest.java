/*
 * Routes group-meeting links through the app's router, checks that each one resolves to the answer
 * page, and builds that page from the routed intent. A full link keeps the page open with a
 * loading fragment tagged dynamic. A link missing meetingCode finishes the page during setup.
 */
package com.alibaba.icbu.cloudmeeting.multimeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.multimeeting.MultiMeetingPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The group-meeting answer page, opened by its "multiMeeting" link: waits for the group-meeting module with a full link, and closes when the link lacks the meeting code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AnswerMultiMeetingActivityTest {

    @After
    public void noMeeting() {
        // The presenter is a singleton, so destroying it stops one test's meeting state from
        // reaching the next.
        MultiMeetingPresenter.getInstance().destroy();
    }

    /**
     * Each call consumes the next start recorded on the application, so links must be opened one
     * at a time, in the order they are checked.
     */
    private static AnswerMultiMeetingActivity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, link);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AnswerMultiMeetingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AnswerMultiMeetingActivity.class, intent).setup().get();
    }

    @Test
    public void aFullLinkWaitsForTheModuleAndOneWithoutCodeCloses() {
        AnswerMultiMeetingActivity page = open("enalibaba://multiMeeting?meetingCode=5566&contactAliId=2001&aliId=2002");
        assertFalse(page.isFinishing());
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("dynamic") != null);

        // This link carries the same ids but no meetingCode, and the page has finished by the end
        // of setup.
        assertTrue(open("enalibaba://multiMeeting?contactAliId=2001&aliId=2002").isFinishing());
    }
}
