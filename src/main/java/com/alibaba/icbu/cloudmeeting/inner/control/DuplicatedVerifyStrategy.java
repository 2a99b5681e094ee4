/*
 * Drops a signal whose meeting code and event pair was already accepted, keeping each accepted
 * pair as a key in a set that lives as long as the strategy. Translation and language-switch
 * events skip the check and are never recorded. Keys for one meeting can be forgotten through
 * cleanMultiMeetingRecord, after which the same events for that meeting pass again.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import androidx.annotation.VisibleForTesting;

import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 重复信号校验策略
 */

public class DuplicatedVerifyStrategy implements SignalVerifyStrategy {

    private final String TAG = "ICBU-Meeting_dvs";
    // 已经处理过的信号
    private Set<String> mAlreadyHandledSignals = new HashSet<>();

    // 允许重复的
    private Set<String> mAllowDuplicateSignals = new HashSet<>();

    public DuplicatedVerifyStrategy() {
        mAllowDuplicateSignals.add(AliYunMeetingEventEnum.TRANS_OFF.getEventName());
        mAllowDuplicateSignals.add(AliYunMeetingEventEnum.TRANS_ON.getEventName());
        mAllowDuplicateSignals.add(AliYunMeetingEventEnum.LANG_SWITCH.getEventName());
    }

    @Override
    public void reset() {
        // Delegates to the shared helper instead of clearing either set here.
        StrategyResetHelper.resetStrategy(this);
    }

    /**
     * 清理包含该会议号的已处理信号记录
     */
    public void cleanMultiMeetingRecord(String meetingCode) {
        if (meetingCode == null) {
            return;
        }
        // Removal goes through the iterator because removing from the set directly while looping
        // over it throws ConcurrentModificationException. A key matches when it contains the code
        // anywhere, so code 12 clears both the key 12-E and the key 123-E.
        Iterator<String> it = mAlreadyHandledSignals.iterator();
        while (it.hasNext()) {
            String cur = it.next();
            if (cur.contains(meetingCode)) {
                it.remove();
                LogUtil.d(TAG, "清理信令记录：" + cur);
            }
        }
    }

    private boolean isMultiMeetingSignal(MeetingSignalData signalData) {
        // 是否为多人会议呼叫信号
        return AliYunMeetingEventEnum.MULTI_MEETING_CALL.isSameEvent(signalData.meetingEvent);
    }


    @VisibleForTesting
    public String getKey(MeetingSignalData signalData) {
        // Example: code 88 with event E gives the key 88-E; a null code or event is concatenated
        // as the text null.
        return signalData.meetingCode + "-" + signalData.meetingEvent;
    }

    @Override
    public VerifyResult verify(MeetingSignalData signalData) {
        String key = getKey(signalData);
        // 信号允许重复的，直接通过
        if (mAllowDuplicateSignals.contains(signalData.meetingEvent)) {
            return new VerifyResult(true);
        }
        // 已经处理过的信号，直接丢弃
        if (mAlreadyHandledSignals.contains(key)) {
            return new VerifyResult(false, "duplicated");
        }

        // 记录已处理的信号
        mAlreadyHandledSignals.add(key);
        return new VerifyResult(true);
    }
}
