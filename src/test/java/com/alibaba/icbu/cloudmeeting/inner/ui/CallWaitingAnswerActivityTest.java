/*
 * Opens the older incoming-call page with its start helper, replays the queued intent through
 * Robolectric and taps accept. With the answer start time set, accepting disables decline and
 * starts the module-loading page, which is read from the page's own shadow. The after hook clears
 * the presenter and the manager singleton between tests.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older incoming-call page, opened by its start helper: names the caller, and an answer, with no meeting module here, opens the module's loading page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CallWaitingAnswerActivityTest {

    @After
    public void noMeeting() throws Exception {
        // The presenter is reset first. Then the static manager field is nulled through
        // reflection, where the null owner works because the field is static.
        MeetingPresenter.getInstance().clear();
        Field manager = IcbuMeetingManager.class.getDeclaredField("sIcbuMeetingManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** A voice call with Bob, as the call controller builds it. */
    private static StartMeetingParam voiceCall(boolean caller) {
        // With caller true the call runs from 2001 to target 2002. With caller false the ids swap,
        // from 2002 to target 2001, which is the incoming side this test uses.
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
    public void namesTheCallerAndAnAnswerOpensTheModuleLoading() {
        Application app = RuntimeEnvironment.getApplication();
        // The answer start time is set before the start helper runs, so the value is already in
        // place when the page is created.
        MeetingPresenter.getInstance().mStartAnswerTime = System.currentTimeMillis();
        // The join param carries meeting code 778899 and the incoming voice call built with caller
        // false.
        CallWaitingAnswerActivity.start(app, new JoinMeetingParam("778899", new CreateMeetingParam(null, voiceCall(false))));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        CallWaitingAnswerActivity page = Robolectric.buildActivity(CallWaitingAnswerActivity.class, intent).setup().get();

        assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_call_answer_target_name)).getText().toString());
        // A VOICE meeting type selects the audio invite text, not the video one.
        assertEquals(page.getString(R.string.asc_meeting_invite_you_audio),
                ((TextView) page.findViewById(R.id.tv_call_answer_state)).getText().toString());
        assertFalse(page.isFinishing());

        // performClick runs the accept listener at once. Afterwards decline is disabled, and the
        // loading page is the next start recorded on this activity rather than on the application.
        page.findViewById(R.id.ib_call_answer_accept).performClick();
        assertFalse(page.findViewById(R.id.ib_call_answer_decline).isEnabled());
        assertEquals(DynamicLoadingDialogActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
