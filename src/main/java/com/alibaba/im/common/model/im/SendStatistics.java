/*
 * One shared instance collects the step marks. The first mark after reset() fixes the start time,
 * and each later mark records its offset from it. So reset() must come before the first step of a
 * new message, or the offsets run from the previous send.
 */
package com.alibaba.im.common.model.im;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times of the steps of sending one message through the IM engine, for the send report. Each step
 * is kept as milliseconds since the send started; reset() starts over for the next message.
 */
public class SendStatistics {

    private static final SendStatistics sInstance = new SendStatistics();

    /**
     * The LinkedHashMap keeps the steps in the order they were first marked; marking a step again
     * overwrites its value but keeps its place.
     */
    private final Map<String, String> mSteps = new LinkedHashMap<>();
    private long mStartTime;

    public static SendStatistics getInstance() {
        return sInstance;
    }

    public synchronized void reset() {
        mSteps.clear();
        mStartTime = 0;
    }

    private synchronized void mark(String step) {
        long now = SystemClock.elapsedRealtime();
        // A start time of 0 means no start yet, so the first step marked reads 0; e.g. a start at
        // 5000 and insertMsg at 5040 gives "40".
        if (mStartTime == 0) {
            mStartTime = now;
        }
        mSteps.put(step, String.valueOf(now - mStartTime));
    }

    public void setStartMsgSendTime() {
        mark("startMsgSend");
    }

    public void setEndMsgSendTime() {
        mark("endMsgSend");
    }

    public void setStartSendTime() {
        mark("startSend");
    }

    public void setInsertMsgTime() {
        mark("insertMsg");
    }

    public void setOnAddedMessagesTime() {
        mark("onAddedMessages");
    }

    public void setPreProcessSendMsgTime() {
        mark("preProcessSendMsg");
    }

    public void setPrepareSaveToLocalTime() {
        mark("prepareSaveToLocal");
    }

    public void setProcessLastMsgAddTime() {
        mark("processLastMsgAdd");
    }

    public void setUpdateMsgWithLocalIdTime() {
        mark("updateMsgWithLocalId");
    }

    public void setNotifySendSuccessTime() {
        mark("notifySendSuccess");
    }

    public void setNativeNotifySendSuccessTime() {
        mark("nativeNotifySendSuccess");
    }

    public synchronized Map<String, String> getSendStatistics() {
        return new LinkedHashMap<>(mSteps);
    }
}
