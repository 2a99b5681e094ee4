/*
 * Tracks a status per meeting code and rejects every signal that arrives after its meeting has
 * reached the end status. The constructor maps event names to the status each moves a meeting
 * into; verify looks up that status for each signal and stores it under the signal's meeting code,
 * and isMeetingEnd reads the stored value. The first signal of a meeting always passes, whatever
 * its event.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 顺序校验策略
 */

public class OrderVerifyStrategy implements SignalVerifyStrategy {
    private static final String TAG = "ICBU-Meeting_OrderVerifyStrategy";
    private Map<String, HashSet<String>> orderRules = new HashMap<>();
    private Map<String, String> signalAndMeetingStatusMap = new HashMap<>();
    private Map<String, String> meetingStatusRecord = new HashMap<>();


    private static final String STATUS_INIT = "init";
    private static final String STATUS_ANSWERED = "answered";
    private static final String STATUS_END = "end";
    private static final String STATUS_WAITING_ANSWER = "waiting_answer";


    public OrderVerifyStrategy() {
        // Events absent from this map yield null from get, so they set the stored status to null
        // rather than keeping the previous one.
        signalAndMeetingStatusMap.put(AliYunMeetingEventEnum.CALL.getEventName(), STATUS_WAITING_ANSWER);
        signalAndMeetingStatusMap.put(AliYunMeetingEventEnum.CANCELLED.getEventName(), STATUS_END);
        signalAndMeetingStatusMap.put(AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.getEventName(), STATUS_END);
        signalAndMeetingStatusMap.put(AliYunMeetingEventEnum.DECLINED.getEventName(), STATUS_END);
        signalAndMeetingStatusMap.put(AliYunMeetingEventEnum.SUCCESS_JOINED.getEventName(), STATUS_ANSWERED);
        signalAndMeetingStatusMap.put(AliYunMeetingEventEnum.BUSY.getEventName(), STATUS_END);
        signalAndMeetingStatusMap.put(AliYunMeetingEventEnum.JOIN_AT_OTHER_DEVICE.getEventName(), STATUS_END);
        signalAndMeetingStatusMap.put(AliYunMeetingEventEnum.LOCAL_END.getEventName(), STATUS_END);
    }

    /**
     * 校验规则
     * 1、根据事件切换会议状态
     * 2、会议已处于 end 状态时，不通过
     *
     * @param signalData 自定义事件
     */
    @Override
    public VerifyResult verify(MeetingSignalData signalData) {
        // containsKey rather than a null check, because a meeting whose stored status is null is
        // still known and takes the else branch.
        if (!meetingStatusRecord.containsKey(signalData.meetingCode)) {
            String curStatus = signalAndMeetingStatusMap.get(signalData.meetingEvent);
            LogUtil.logUt(TAG, "valid signal:" + signalData.meetingCode + " event:" + signalData.meetingEvent + " curMeetingStatus:" + curStatus);
            meetingStatusRecord.put(signalData.meetingCode, curStatus);
            return new VerifyResult(true);
        } else {
            // 会议已结束的信号不能过
            String meetingStatusString = meetingStatusRecord.get(signalData.meetingCode);
            // Example: CALL for meeting A stores waiting_answer and passes; CANCELLED for A stores
            // end and also passes; a later SUCCESS_JOINED for A is rejected here and end stays in
            // place.
            if (STATUS_END.equals(meetingStatusString)) {
                LogUtil.logUt(TAG, "throw signal:" + signalData.meetingCode + " event:" + signalData.meetingEvent + " the meeting is End");
                return new VerifyResult(false, "the meeting is end");
            }

            String switchStatus = signalAndMeetingStatusMap.get(signalData.meetingEvent);
            meetingStatusRecord.put(signalData.meetingCode, switchStatus);
            LogUtil.logUt(TAG, "meeting:" + signalData.meetingCode + " switch to a new status:" + switchStatus);
            return new VerifyResult(true);
        }
    }

    public boolean isMeetingEnd(String meetingCode) {
        // A meeting never seen, or one with a null status, gives false.
        boolean isMeetingEnd = STATUS_END.equals(meetingStatusRecord.get(meetingCode));
        return isMeetingEnd;
    }

    @Override
    public void reset() {
        StrategyResetHelper.resetStrategy(this);
    }
}
