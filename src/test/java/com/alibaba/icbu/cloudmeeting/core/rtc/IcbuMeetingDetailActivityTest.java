package com.alibaba.icbu.cloudmeeting.core.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.CardParamParse;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The call screen, opened by IcbuMeetingDetailActivity.start for the running call: shows the other side's name and, for a video call, the camera switch; the microphone button mutes, and hanging up closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IcbuMeetingDetailActivityTest {

    @Before
    @After
    public void noCall() {
        try {
            MeetingPresenter.getInstance().clear();
        } catch (NullPointerException noRunningMeeting) {
            // clear() drops the instance first, then unsubscribes the running meeting's account,
            // which a presenter with no meeting lacks: the instance is gone all the same
        }
    }

    @Test
    public void showsTheCallMutesAndHangsUp() {
        Application app = RuntimeEnvironment.getApplication();
        StartMeetingParam start = new StartMeetingParam((CardParamParse) null);
        start.tempMeetingCode = "123456";
        start.isCall = true;
        start.isVideo = true;
        start.fromAliId = "2001";
        start.fromLoginId = "cnalichnseller01";
        start.targetId = "cnalichnbuyer01";
        start.targetName = "Buyer One";
        RunningMeetingParam running = RunningMeetingParam.create(start);
        MeetingPresenter.getInstance().setCurRunningMeetingInfo(running);
        IcbuMeetingDetailActivity.start(app, running);
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(IcbuMeetingDetailActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<IcbuMeetingDetailActivity> controller = Robolectric.buildActivity(IcbuMeetingDetailActivity.class, open).setup();
        IcbuMeetingDetailActivity page = controller.get();
        assertEquals("Buyer One", ((TextView) page.findViewById(R.id.tv_remote_name)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ib_switch_camera).getVisibility());

        page.findViewById(R.id.iv_microphone).performClick();
        assertFalse(running.openMicrophone);
        assertEquals(page.getString(R.string.asc_meeting_microphone_turn_off),
                ((TextView) page.findViewById(R.id.ttv_toast)).getText().toString());

        // hanging up closes the screen, which takes its listeners back from the meeting's managers
        page.findViewById(R.id.iv_hangup).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }
}
