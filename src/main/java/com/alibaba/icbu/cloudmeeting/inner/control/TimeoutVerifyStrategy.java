/*
 * Rejects a signal more than three minutes old against an estimate of server time; multi-person
 * meeting calls are exempt.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import android.os.SystemClock;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.im.common.api.BizTime;

/**
 * 信号过期校验策略
 */

public class TimeoutVerifyStrategy implements SignalVerifyStrategy {

    // 信号过期时间，三分钟
    public static final int SIGNAL_EXPIRE_TIME_MILLS = (3 * 60 + 0) * 1000;

    private Long mServerTimeDelta;

    /**
     * Uses a nonzero BizTime value and caches its offset from elapsedRealtime, which device clock
     * changes do not move, so later calls without server time still follow it; with neither, it
     * falls back to the device wall clock.
     */
    private long getServerTime() {

        long serverTime = BizTime.getInstance().getServerTime();
        if (serverTime != 0) {
            mServerTimeDelta = serverTime - SystemClock.elapsedRealtime();
            return serverTime;
        }
        if (mServerTimeDelta != null) {
            return mServerTimeDelta + SystemClock.elapsedRealtime();
        }
        return System.currentTimeMillis();
    }

    @Override
    public VerifyResult verify(MeetingSignalData signalData) {
        // 多人会议请求的邀请不过期
        if (AliYunMeetingEventEnum.MULTI_MEETING_CALL.isSameEvent(signalData.meetingEvent)) {
            return new VerifyResult(true);
        }

        long currTime = getServerTime();
        // Strictly greater: with now 1,000,000, a timestamp of 820,000 (exactly 180,000 ms old)
        // passes and 819,999 fails.
        if (currTime - signalData.timestamp > SIGNAL_EXPIRE_TIME_MILLS) {
            return new VerifyResult(false, "timeout");
        }
        return new VerifyResult(true);
    }

    @Override
    public void reset() {
        StrategyResetHelper.resetStrategy(this);
    }
}
