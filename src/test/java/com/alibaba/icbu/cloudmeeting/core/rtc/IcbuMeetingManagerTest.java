/*
 * Checks that the meeting manager won't start an answered meeting whose server-given RTC mode has
 * no engine on this side. checkAndCreateRtcEngine reports false in that case. After each test the
 * switch manager is reset and the manager's static singleton is nulled by reflection, so the next
 * getIcbuMeetingManager builds a fresh one.
 */
package com.alibaba.icbu.cloudmeeting.core.rtc;

import static org.junit.Assert.assertFalse;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.CardParamParse;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The meeting manager builds the RTC engine that the meeting's mode names, and reports when there is none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IcbuMeetingManagerTest {

    @After
    public void noMeeting() throws Exception {
        MeetingSwitchManager.reset();
        // The singleton sits in a private static field, so it is cleared by reflection.
        Field manager = IcbuMeetingManager.class.getDeclaredField("sIcbuMeetingManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void answeredMeetingWithoutAnEngineForItsModeIsNotStarted() {
        // the server gave the answered meeting mode "1", for which this side builds no engine
        MeetingSwitchManager.setReceiverSupportRtcMode("1");
        // The null is cast to CardParamParse to pick that constructor overload.
        StartMeetingParam start = new StartMeetingParam((CardParamParse) null);
        start.tempMeetingCode = "123456";
        // isCall false with this side's id as fromAliId makes this the answered side of a meeting,
        // not a call.
        start.isCall = false;
        start.fromAliId = "2002";
        start.targetAliId = "2001";
        IcbuMeetingManager manager = IcbuMeetingManager.getIcbuMeetingManager();
        manager.setRunningMeetingParam(RunningMeetingParam.create(start));

        // False here means no engine was created and the meeting is not started.
        assertFalse(manager.checkAndCreateRtcEngine());
    }
}
