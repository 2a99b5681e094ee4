/*
 * Holds one current meeting code and, while it is set, rejects non-CALL signals that belong to any
 * other meeting. The code comes from the first CALL seen when none is held, or from
 * setCurMeetingCode, and is cleared by an end event for that meeting or by reset.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;

/**
 * 相同会议校验策略,解决在会议收到其他会议信号的问题
 */

public class SameMeetingVerifyStrategy implements SignalVerifyStrategy {

    public String mCurMeetingCode;// 当前会议号

    public void setCurMeetingCode(String curMeetingCode) {
        mCurMeetingCode = curMeetingCode;
    }

    /**
     * Any of these events for the current meeting clears the current code. JOIN_AT_OTHER_DEVICE is not in this list.
     */
    public static String[] endSignal =
        {AliYunMeetingEventEnum.CANCELLED.getEventName(),
            AliYunMeetingEventEnum.DECLINED.getEventName(),
            AliYunMeetingEventEnum.TIMEOUT_THREE_MINUTE.getEventName(),
            AliYunMeetingEventEnum.BUSY.getEventName(),
            AliYunMeetingEventEnum.LOCAL_END.getEventName(),
        };

    @Override
    public VerifyResult verify(MeetingSignalData signalData) {
        // 记录第一个呼叫信号的会议号
        if (mCurMeetingCode == null) {
            // A CALL arriving while a code is already held does not replace it.
            if (AliYunMeetingEventEnum.CALL.isSameEvent(signalData.meetingEvent)) {
                // 如果mCurMeetingCode为空，则置为收到的传入会议号
                mCurMeetingCode = signalData.meetingCode;
                LogUtil.logUt("ICBU-Meeting_SameMeetingVerifyStrategy", "current meetingCode:" + mCurMeetingCode);
            }
        }

        // Every CALL passes, even one for another meeting, so calls are never filtered by this
        // strategy.
        if (AliYunMeetingEventEnum.CALL.isSameEvent(signalData.meetingEvent)) {
            return new VerifyResult(true);
        }
        // An end event from any meeting passes; it clears the code only for the current meeting.
        for (String status : endSignal) {
            if (status.equals(signalData.meetingEvent)) {
                if (mCurMeetingCode != null && !mCurMeetingCode.equals(signalData.meetingCode)) {
                    return new VerifyResult(true);
                }
                // Also reached when no code is held; clearing then changes nothing and the signal
                // passes below.
                mCurMeetingCode = null;
                LogUtil.logUt("ICBU-Meeting_SameMeetingVerifyStrategy", "end status ,set null ,event:" + signalData.meetingEvent + " code:" + signalData.meetingCode);
                break;
            }
        }

        // Example: with A held, SUCCESS_JOINED for B is rejected; with nothing held, any event
        // passes.
        if (mCurMeetingCode != null && !mCurMeetingCode.equals(signalData.meetingCode)) {
            return new VerifyResult(false, "not the current meeting:" + mCurMeetingCode);
        }
        return new VerifyResult(true);
    }

    @Override
    public void reset() {
        // 复位时清理当前会议号
        mCurMeetingCode = null;
    }
}
