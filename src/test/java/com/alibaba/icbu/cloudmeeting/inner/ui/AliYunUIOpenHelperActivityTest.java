/*
 * Checks the helper activity that AliYunSdkHelper.joinMeeting starts. Opened, it finishes at once,
 * starts the meeting UI's detail activity and passes on a join config built from the running
 * meeting. When that config's callback reports a join error, a hang-up broadcast goes out on the
 * controller action, marked as the caller and carrying the meeting's UUID. tearDown clears the
 * meeting UI's static session and app context.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.alimeeting.uisdk.api.AMUIErrorCode;
import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig;
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager;
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager;
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.inner.control.EventBridgeData;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.CardParamParse;
import com.alibaba.icbu.cloudmeeting.inner.utils.AliYunSdkHelper;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The meeting opener, started as a joined call starts it: hands the meeting to the meeting UI, closes, and a failed join broadcasts the hang-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliYunUIOpenHelperActivityTest {

    @After
    public void noMeeting() {
        // The session manager and app context are static, so they are cleared here to keep a
        // finished meeting from leaking into later tests.
        AMUISessionManager.INSTANCE.onMeetingExisted();
        AliMeetingUIManager.setAppContext(null);
    }

    @Test
    public void handsTheMeetingToTheMeetingUiAndBroadcastsAFailedJoin() {
        Application app = RuntimeEnvironment.getApplication();
        StartMeetingParam start = new StartMeetingParam((CardParamParse) null);
        start.tempMeetingCode = "123456";
        start.isCall = true;
        start.fromAliId = "2001";
        start.fromLoginId = "cnalichnseller01";
        start.targetId = "cnalichnbuyer01";
        RunningMeetingParam running = RunningMeetingParam.create(start);
        // The app id, token, domain and UUIDs are filled in because joining needs them; "uuid-1"
        // reappears in the hang-up broadcast.
        running.meetingAppId = "app-1";
        running.meetingToken = "token-1";
        running.meetingDomain = "localhost";
        running.meetingUUID = "uuid-1";
        running.memberUUID = "member-1";
        AliYunSdkHelper.joinMeeting(app, running, true);
        // joinMeeting only starts the helper activity, whose intent is read back from the shadow
        // and used to build it.
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        AliYunUIOpenHelperActivity helper = Robolectric.buildActivity(AliYunUIOpenHelperActivity.class, open).setup().get();

        // The helper finishes during setup(), once it has handed off.
        assertTrue(helper.isFinishing());
        assertEquals(AMUIMeetingDetailActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The config's code is start's tempMeetingCode "123456", and its user id is fromAliId
        // "2001".
        AMUIMeetingJoinConfig config = AMUISessionManager.INSTANCE.getCurDetailPresenter().getJoinConfig();
        assertEquals("123456", config.getMeetingCode());
        assertEquals("2001", config.getUserId());

        // The first AMUIErrorCode constant is used; any join error should lead to the same
        // hang-up.
        config.getMeetingCallBack().onJoinMeetingError(AMUIErrorCode.values()[0], "failed");
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The hang-up is the most recent broadcast, so the list's last entry is checked.
        Intent hangup = sent.get(sent.size() - 1);
        assertEquals(PriveTecPushUtil.BROADCAST_ACTION_CONTROLLER_INFO, hangup.getAction());
        // The is-caller extra defaults to false here, so true shows that it was actually sent.
        assertTrue(hangup.getBooleanExtra(PriveTecPushUtil.BROADCAST_EXTRA_HANGUP_IS_CALLER, false));
        // The event data is a Parcelable EventBridgeData whose meetingUUID must be the running
        // meeting's "uuid-1".
        assertEquals("uuid-1", ((EventBridgeData) hangup.getParcelableExtra(
                PriveTecPushUtil.BROADCAST_EXTRA_HANGUP_MEETING_EVENT_INFO)).meetingUUID);
    }
}
