/*
 * Rejects any signal whose event name was registered through addExcludeSignals and passes all
 * others; the set only grows, since nothing here removes names.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * 排除特殊信号类型不要发送上层
 */

public class ExcludeStrategy implements SignalVerifyStrategy {

    private Set<String> mExcludeSignals = new HashSet<>();

    @Override
    public VerifyResult verify(MeetingSignalData signalData) {
        if (mExcludeSignals.contains(signalData.meetingEvent)) {
            // The rejection reason carries the meeting code, not the event name.
            return new VerifyResult(false, "exclude:" + signalData.meetingCode);
        }
        return new VerifyResult(true);
    }

    public void addExcludeSignals(AliYunMeetingEventEnum aymee) {
        mExcludeSignals.add(aymee.getEventName());
    }

    @Override
    public void reset() {
        StrategyResetHelper.resetStrategy(this);
    }
}
