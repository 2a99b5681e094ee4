/*
 * Puts a running video call from 2001 to Bob (2002) into the meeting presenter and opens the
 * callee-unreachable page with an intent that carries no extras. The page reads the callee from
 * the presenter's running-meeting info. Pressing redial queues a new call-screen start on the
 * shared context, with the start param as a serializable extra, and closes the page.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.CardParamParse;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The callee-unreachable screen, opened by the call screen on that state: names the callee, and redial calls them again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TargetConnectFailedActivityTest {

    @After
    public void noMeeting() throws Exception {
        // The running meeting set by the test lives in the presenter singleton, so it is cleared
        // here. The manager singleton is then nulled through reflection on its static field.
        MeetingPresenter.getInstance().clear();
        Field manager = IcbuMeetingManager.class.getDeclaredField("sIcbuMeetingManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void namesTheCalleeAndRedialCallsAgain() {
        // Casting null to CardParamParse selects the constructor overload that takes that type.
        StartMeetingParam start = new StartMeetingParam((CardParamParse) null);
        start.isCall = true;
        start.fromAliId = "2001";
        start.targetAliId = "2002";
        start.targetName = "Bob";
        start.isVideo = true;
        // The intent below has no extras, so this running-meeting info is the page's only source
        // for the name and the ids.
        MeetingPresenter.getInstance().setCurRunningMeetingInfo(RunningMeetingParam.create(start));

        TargetConnectFailedActivity page = Robolectric.buildActivity(TargetConnectFailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TargetConnectFailedActivity.class)).setup().get();
        assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_target_name)).getText().toString());
        assertEquals(page.getString(R.string.asc_target_failed_note),
                ((TextView) page.findViewById(R.id.tv_call_answer_state)).getText().toString());

        // Redial starts the call screen through the shared context, so the start is read from that
        // queue rather than from the page's shadow. The page finishes itself within the same
        // click.
        page.findViewById(R.id.ib_redial).performClick();
        Intent again = AppContextStarts.nextActivity();
        assertEquals(CallMakeWaitingActivityForAliRtc.class.getName(), again.getComponent().getClassName());
        // The start param travels under START_EXTRA. Its target stays 2002, and its fromPage is
        // set to target_join_failed.
        StartMeetingParam redial = (StartMeetingParam) again.getSerializableExtra(CallMakeWaitingActivityForAliRtc.START_EXTRA);
        assertEquals("2002", redial.targetAliId);
        assertEquals("target_join_failed", redial.fromPage);
        assertTrue(page.isFinishing());
    }
}
