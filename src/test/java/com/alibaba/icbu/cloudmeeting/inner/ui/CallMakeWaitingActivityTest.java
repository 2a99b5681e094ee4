/*
 * Drives the older outgoing-call waiting page the way the app would. The start helper queues an
 * intent on the application, the shadow hands that intent to Robolectric to build the page, and
 * the laid-out views are then checked. The after hook resets the meeting presenter and the manager
 * singleton, so the next test finds no running call.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.ContentIdSourceParamParser;
import com.alibaba.icbu.privetec.inner.mtop.bean.CreateMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older outgoing-call waiting page, opened by its start helper: shows the callee and the voice controls, and closes when the call check can't reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CallMakeWaitingActivityTest {

    @After
    public void noMeeting() throws Exception {
        // Clearing the presenter's shared state first keeps a call set up here from leaking into
        // the next test in the same process.
        MeetingPresenter.getInstance().clear();
        // The manager singleton lives in a static field, so it is reached by reflection and set to
        // null. Passing a null owner to set works only because the field is static, and the next
        // test starts without the instance this one created.
        Field manager = IcbuMeetingManager.class.getDeclaredField("sIcbuMeetingManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** A voice call with Bob, as the call controller builds it. */
    private static StartMeetingParam voiceCall(boolean caller) {
        // With caller true the call runs from 2001 to 2002, and with caller false the two ids
        // trade places, from 2002 to 2001. The empty source parser leaves the card source blank.
        StartMeetingParam start = new StartMeetingParam(new ContentIdSourceParamParser("", ""));
        start.isCall = caller;
        start.fromAliId = caller ? "2001" : "2002";
        start.targetAliId = caller ? "2002" : "2001";
        start.targetName = "Bob";
        start.avatarUrl = "";
        start.meetingType = AliYunMeetingTypeEnum.VOICE.getName();
        return start;
    }

    @Test
    public void showsTheCalleeAndClosesWhenTheCheckFails() {
        Application app = RuntimeEnvironment.getApplication();
        // start only queues an intent on the application. Nothing runs until the shadow hands that
        // intent to buildActivity, whose setup takes the page through create, start and resume.
        CallMakeWaitingActivity.start(app, voiceCall(true));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        CallMakeWaitingActivity page = Robolectric.buildActivity(CallMakeWaitingActivity.class, intent).setup().get();

        assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_call_make_target_name)).getText().toString());
        assertEquals(page.getString(R.string.asc_aliyunmeeting_microphone),
                ((TextView) page.findViewById(R.id.tv_call_make_camera_microphone_state)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ib_call_make_microphone_off).getVisibility());
        // No server answers the call check, so it has already failed by the end of setup and its
        // toast view reads network error.
        assertEquals("network error", ((TextView) page.findViewById(R.id.ttv_call_make_toast)).getText().toString());
        assertFalse(page.isFinishing());
        // The page is still open right after the toast. Advancing the main looper's clock by 2100
        // ms runs its delayed close, so this wait must stay above the page's own delay or the last
        // assertion fails.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(page.isFinishing());
    }
}
