/*
 * Checks that a RunningMeetingParam built from a join answer takes the meeting code from the
 * answer. The app id, token and channel name, which the answer leaves out, keep the running
 * meeting's values. The starting meeting is built from a StartMeetingParam, those three fields are
 * set by hand, and a join answer with only code and UUID is applied through the two-argument
 * constructor.
 */
package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.inner.mtop.pojo.JoinMeetingResponseData;
import com.alibaba.icbu.cloudmeeting.inner.ui.card.ContentIdSourceParamParser;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The running meeting built from a join answer: what the answer leaves out keeps the values the meeting already had. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RunningMeetingParamTest {

    @Test
    public void aJoinAnswerWithoutTokensKeepsTheChannelAndTokens() {
        // Built with a ContentIdSourceParamParser over two empty strings.
        StartMeetingParam start = new StartMeetingParam(new ContentIdSourceParamParser("", ""));
        start.isCall = false;
        start.fromAliId = "2002";
        start.targetAliId = "2001";
        start.meetingType = AliYunMeetingTypeEnum.VOICE.getName();
        // create builds the meeting; the three fields below are filled in afterwards to give the
        // join something to keep.
        RunningMeetingParam running = RunningMeetingParam.create(start);
        running.meetingAppId = "app-1";
        running.meetingToken = "token-1";
        running.agoraChannelName = "channel-1";

        JoinMeetingResponseData answer = new JoinMeetingResponseData();
        JoinMeetingResponseData.ObjectBean object = new JoinMeetingResponseData.ObjectBean();
        object.meetingCode = "778899";
        object.meetingUUID = "uuid-1";
        // The answer's object carries only meetingCode and meetingUUID; its app id, token and
        // channel are left unset.
        answer.setObject(object);
        // The constructor takes the answer first and the meeting it updates second.
        RunningMeetingParam joined = new RunningMeetingParam(answer, running);

        // The code comes from the answer, "778899".
        assertEquals("778899", joined.meetingCode);
        assertEquals("app-1", joined.meetingAppId);
        assertEquals("token-1", joined.meetingToken);
        // All three left-out fields equal what running held before the join: "app-1", "token-1",
        // "channel-1".
        assertEquals("channel-1", joined.agoraChannelName);
    }
}
