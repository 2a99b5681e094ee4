/*
 * Sends a CALL signal for the signed-in member through the call-signal consumer and checks that
 * the start it queues on the shared context opens the incoming-call screen. A second test builds
 * an answer-screen intent directly to check the connecting layout. Both tests touch process-wide
 * state: the signed-in member, the meeting presenter and the manager singleton, which the after
 * hook resets in that order.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.core.message.CallSignalConsumer;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.ContentIdSourceParamParser;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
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

/** The incoming-call screen, opened by the call-signal consumer on a CALL signal: names the caller, offers a video answer, and closes when the call check can't reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CallWaitingAnswerActivityForAliRtcTest {

    @After
    public void noMeeting() throws Exception {
        // The first test signs in as 2001, and signing out here keeps later tests from receiving
        // calls as that member.
        HermesSignedInMember.signOut();
        MeetingPresenter.getInstance().clear();
        // The manager is held in a static field, which is why a null owner is accepted by set. The
        // null value leaves the next test to build a new manager.
        Field manager = IcbuMeetingManager.class.getDeclaredField("sIcbuMeetingManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void aCallSignalOpensTheAnswerScreenWhichClosesWhenTheCheckFails() {
        // Signing in as 2001 makes this member the contact that the signal below is addressed to.
        HermesSignedInMember.signIn("2001");
        // starts that earlier tests left with the shared context are not this signal's
        while (AppContextStarts.nextActivity() != null) {
        }
        // The signal is a video CALL from 2002 to 2001 with meeting code 778899. The consumer
        // turns it into an activity start rather than showing anything itself.
        MeetingSignalData call = new MeetingSignalData();
        call.aliId = "2002";
        call.contactAliId = "2001";
        call.meetingCode = "778899";
        call.meetingEvent = AliYunMeetingEventEnum.CALL.getEventName();
        call.meetingType = AliYunMeetingTypeEnum.VIDEO.getName();
        call.meetingServer = "3";
        new CallSignalConsumer().onMessageArrive(call, "accs");
        // The start goes to the shared context's queue, not to the application shadow, so it is
        // read from there. If the consumer started nothing, intent is null and the next line fails
        // with a NullPointerException.
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(CallWaitingAnswerActivityForAliRtc.class.getName(), intent.getComponent().getClassName());

        CallWaitingAnswerActivityForAliRtc page = Robolectric.buildActivity(CallWaitingAnswerActivityForAliRtc.class, intent).setup().get();
        // No caller name is set on the signal, so the name view shows the caller's id, 2002.
        assertEquals("2002", ((TextView) page.findViewById(R.id.tv_call_answer_target_name)).getText().toString());
        assertEquals(page.getString(R.string.asc_meeting_invite_you_video),
                ((TextView) page.findViewById(R.id.tv_call_answer_state)).getText().toString());
        assertEquals(page.getString(R.string.asc_meeting_video_answer),
                ((TextView) page.findViewById(R.id.tv_call_answer_accept)).getText().toString());
        assertFalse(page.isFinishing());

        // The call check has failed by the time setup ends, so its toast already reads network
        // error. Then 2100 ms of main-looper time runs the delayed close.
        assertEquals("network error", ((TextView) page.findViewById(R.id.ttv_call_answer_toast)).getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCallReopenedWhileConnectingShowsTheConnectingState() {
        // Setting the answer start time to now marks an answer as already under way. That is what
        // puts the page into its connecting layout instead of showing the accept and decline
        // buttons.
        MeetingPresenter.getInstance().mStartAnswerTime = System.currentTimeMillis();
        // A voice call from 2002, with isCall false and the target named Bob.
        StartMeetingParam start = new StartMeetingParam(new ContentIdSourceParamParser("", ""));
        start.isCall = false;
        start.fromAliId = "2002";
        start.targetAliId = "2001";
        start.targetName = "Bob";
        start.avatarUrl = "";
        start.meetingType = AliYunMeetingTypeEnum.VOICE.getName();
        // The intent comes from the page's own helper and skips the signal path. The join param
        // wraps meeting code 778800 around a create param whose first argument is null.
        Intent intent = CallWaitingAnswerActivityForAliRtc.getIntent(RuntimeEnvironment.getApplication(),
                new JoinMeetingParam("778800", new CreateMeetingParam(null, start)), true);

        CallWaitingAnswerActivityForAliRtc page = Robolectric.buildActivity(CallWaitingAnswerActivityForAliRtc.class, intent).setup().get();
        // In the connecting state only hangup stays visible, and the state line reads the
        // voice-call connecting text, matching the VOICE type set above.
        assertEquals(View.GONE, page.findViewById(R.id.ib_call_answer_accept).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ib_call_answer_decline).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ib_call_answer_hangup).getVisibility());
        assertEquals(page.getString(R.string.asc_meeting_wait_voice_call_connect),
                ((TextView) page.findViewById(R.id.tv_call_answer_state)).getText().toString());
    }
}
