/*
 * Filters batches of meeting signals and hands the survivors to registered handlers. Each signal
 * is dropped when its meeting code is empty, then goes through the strategies in a fixed order
 * (parameters, same meeting, duplicate, order, timeout) until one rejects it, and finally is
 * dropped if it is a CALL whose meeting also has an end event in the same batch. The strategies
 * hold the state kept between batches, and the public setters and queries here reach it by finding
 * the strategy of the matching type in the list. A single instance is obtained through
 * getInstance.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.inner.utils.DebugCheckUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.im.common.api.BizTime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于解决信号乱序、重复、过晚信号的问题
 */

public class SignalProcessor {

    private static final String TAG = "ICBU-Meeting_SignalProcessor";

    // 信号缓存过期时间，三分钟
    public static final int SIGNAL_EXPIRE_TIME_MILLS = (3 * 60 + 0) * 1000;
    private Map<String, MeetingSignalData> mCachedSignal = new ConcurrentHashMap<>();

    private Long mServerTimeDelta;
    private Map<String, String> mMeetingStatusCache = new ConcurrentHashMap<>();
    private List<SignalVerifyStrategy> mSignalVerifyStrategies = new ArrayList<>();

    private List<SignalHandler> mSignalHandlers = new ArrayList<>();

    /**
     * Event names that make isMeetingWillEnd drop a CALL from the same batch; TIMEOUT_THREE_MINUTE
     * is not among them.
     */
    private static Set<String> sEndSignals = new HashSet<>();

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

    public interface SignalHandler {
        void onSignalArrive(MeetingSignalData signalData, String channel);
    }


    public static class Holder {
        /**
         * Created once, when Holder is first loaded by the first getInstance call.
         */
        private static SignalProcessor sInstance = new SignalProcessor();

        private Holder() {}
    }

    public static SignalProcessor getInstance() {
        return Holder.sInstance;
    }

    private SignalProcessor() {
        // Strategies run in this order and processSignals stops at the first rejection, so a
        // signal rejected by the same-meeting check is never recorded by the duplicate or order
        // checks. The timeout check runs last, so a stale signal has already been recorded as
        // handled and has already changed its meeting's status before it is rejected.
        mSignalVerifyStrategies.add(new ParamsVerifyStrategy());
        mSignalVerifyStrategies.add(new SameMeetingVerifyStrategy());
        mSignalVerifyStrategies.add(new DuplicatedVerifyStrategy());
        mSignalVerifyStrategies.add(new OrderVerifyStrategy());
        mSignalVerifyStrategies.add(new TimeoutVerifyStrategy());
    }

    private void notifySignalArrive(List<MeetingSignalData> signals, String channel) {
        if (mSignalHandlers == null || mSignalHandlers.isEmpty()) {
            return;
        }

        // Iterating a copy lets a handler add or remove handlers during its callback without
        // ConcurrentModificationException; such changes take effect from the next batch.
        List<SignalHandler> copySignalHandlers = new ArrayList<>(mSignalHandlers);
        // Signals form the outer loop, so every handler sees one signal before any handler sees
        // the next.
        for (MeetingSignalData signal : signals) {
            for (SignalHandler handler : copySignalHandlers) {
                handler.onSignalArrive(signal, channel);
            }
        }
    }

    // 清除已经过期的会议
    private void releaseCache() {
        // 清除已经过期的数据
        List<String> needRemoveCode = new LinkedList<>();
        long currTime = getServerTime();
        for (Map.Entry<String, MeetingSignalData> entry : mCachedSignal.entrySet()) {
            // 清除已经过期的缓存
            if (currTime - entry.getValue().timestamp > SIGNAL_EXPIRE_TIME_MILLS) {
                needRemoveCode.add(entry.getKey());
            }
        }

        // 删除元素
        for (String meetingCode : needRemoveCode) {
            mCachedSignal.remove(meetingCode);
        }
        needRemoveCode.clear();
    }

    public void addExcludeSignal(AliYunMeetingEventEnum aliYunMeetingEventEnum) {
        for (SignalVerifyStrategy signalVerifyStrategy : mSignalVerifyStrategies) {
            if (signalVerifyStrategy instanceof ExcludeStrategy) {
                ((ExcludeStrategy) signalVerifyStrategy).addExcludeSignals(aliYunMeetingEventEnum);
            }
        }
    }

    /**
     * Forwards to the duplicate strategy so the events recorded for that meeting code are accepted
     * again.
     */
    public void cleanMultiMeetingSignalRecord(String meetingCode) {
        for (SignalVerifyStrategy signalVerifyStrategy : mSignalVerifyStrategies) {
            if (signalVerifyStrategy instanceof DuplicatedVerifyStrategy) {
                ((DuplicatedVerifyStrategy) signalVerifyStrategy).cleanMultiMeetingRecord(meetingCode);
            }
        }
    }

    /**
     * True when the order strategy has stored the end status for this code; an unknown code gives
     * false.
     */
    public boolean isMeetingEnd(String meetingCode) {
        for (SignalVerifyStrategy signalVerifyStrategy : mSignalVerifyStrategies) {
            if (signalVerifyStrategy instanceof OrderVerifyStrategy) {
                boolean isEnd = ((OrderVerifyStrategy) signalVerifyStrategy).isMeetingEnd(meetingCode);
                if (isEnd) {
                    return true;
                }
            }
        }
        return false;
    }

    static {
        sEndSignals.add(AliYunMeetingEventEnum.DECLINED.getEventName());
        sEndSignals.add(AliYunMeetingEventEnum.CANCELLED.getEventName());
        sEndSignals.add(AliYunMeetingEventEnum.BUSY.getEventName());
        sEndSignals.add(AliYunMeetingEventEnum.JOIN_AT_OTHER_DEVICE.getEventName());
        sEndSignals.add(AliYunMeetingEventEnum.LOCAL_END.getEventName());
    }

    public boolean isMeetingWillEnd(MeetingSignalData currentSignal, List<MeetingSignalData> signals) {
        if (currentSignal == null || signals == null || signals.isEmpty()) {
            return false;
        }

        if (!AliYunMeetingEventEnum.CALL.isSameEvent(currentSignal.meetingEvent)) {
            return false;
        }

        // The whole batch is scanned, including signals before this one and signals that were
        // themselves rejected. Example: a batch holding CALL and CANCELLED for meeting A drops the
        // CALL even though CANCELLED comes after it; a single-signal batch never matches, because
        // CALL is not in the end set.
        for (MeetingSignalData signal : signals) {
            // currentSignal.meetingCode is non-empty when called from processSignals, which has
            // already skipped empty codes.
            if (currentSignal.meetingCode.equals(signal.meetingCode) && !currentSignal.meetingEvent.equals(signal.meetingEvent) && sEndSignals.contains(signal.meetingEvent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * SDK 对外暴露的API，统一从这个接口处理信号
     *
     * @param signals 信号列表
     */
    public List<MeetingSignalData> receiveSignal(List<MeetingSignalData> signals, String channel) {
        // Returns the accepted signals in input order; registered handlers are notified of them.
        List<MeetingSignalData> acceptedSignals = onSignals(signals, channel);
        // Handlers run only after the whole batch has been filtered, so strategy state already
        // reflects every signal in it.
        notifySignalArrive(acceptedSignals, channel);
        return acceptedSignals;
    }

    public List<MeetingSignalData> receiveSignal(MeetingSignalData signal, String channel) {
        // Wrapping in a list reuses the batch path, including handler notification.
        List<MeetingSignalData> signals = new ArrayList<>();
        signals.add(signal);
        return receiveSignal(signals, channel);
    }

    public void reset() {
        // SameMeetingVerifyStrategy clears its current code here, while the other strategies
        // delegate to StrategyResetHelper.
        for (SignalVerifyStrategy strategy : mSignalVerifyStrategies) {
            strategy.reset();
        }
    }

    public void setCurMeetingCode(String meetingCode) {
        // 设置当前会议号，以便接听后第一时间忽略其他会议号
        for (SignalVerifyStrategy signalVerifyStrategy : mSignalVerifyStrategies) {
            // Replaces whatever code the same-meeting strategy holds, including with null.
            if (signalVerifyStrategy instanceof SameMeetingVerifyStrategy) {
                ((SameMeetingVerifyStrategy) signalVerifyStrategy).setCurMeetingCode(meetingCode);
            }
        }
    }

    /**
     * Filters only; unlike receiveSignal it does not notify handlers.
     */
    public List<MeetingSignalData> onSignals(List<MeetingSignalData> signals, String channel) {
        return processSignals(signals, channel);
    }

    public List<MeetingSignalData> processSignals(List<MeetingSignalData> signals, String channel) {
        List<MeetingSignalData> acceptSignals = new ArrayList<>();

        for (MeetingSignalData meetingSignalData : signals) {
            LogUtil.logUt(TAG, "receive signal:" + meetingSignalData.meetingCode + " " + meetingSignalData.meetingEvent + " channel:" + channel + " time:" + meetingSignalData.timestamp);
            // One track map per signal; it is sent only when the signal is dropped, with status
            // throw and a reason.
            TrackMap trackMap = new TrackMap();
            trackMap.addMap("channel", channel);
            trackMap.addMap("event", meetingSignalData.meetingEvent)
                    .addMap("meetingCode", meetingSignalData.meetingCode)
                    .addMap("aliId", meetingSignalData.aliId)
                    .addMap("contactAliId", meetingSignalData.contactAliId)
                    .addMap("timestamp", meetingSignalData.timestamp);
            // TextUtils.isEmpty treats null and the empty string alike; this drop happens before
            // any strategy runs, so no strategy state changes.
            if (TextUtils.isEmpty(meetingSignalData.meetingCode)) {
                trackMap.addMap("status", "throw").addMap("reason", "meeting code is empty");
                TrackUtil.sendCustomEvent("2022MC_MEETING_SIGNAL_FILTER", trackMap);
                LogUtil.logUt(TAG, "throw signal:" + meetingSignalData.meetingEvent + " ,because the meeting code is empty");
                continue;
            }

            // 非正式环境，可以指定通道
            if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook() || SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                if (!DebugCheckUtils.useImChannel && "im".equals(channel)
                        || !DebugCheckUtils.useAccsChannel && "accs".equals(channel)
                        || !DebugCheckUtils.useMtopChannel && "mtop".equals(channel)) {
                    LogUtil.logUt(TAG, "throw signal:" + meetingSignalData.meetingEvent + " ,because the channel is not used:" + channel);
                    continue;
                }
                if (DebugCheckUtils.onlyAcceptCall) {
                    if (!meetingSignalData.meetingEvent.equals(AliYunMeetingEventEnum.CALL.getEventName())) {
                        LogUtil.logUt(TAG, "throw signal:" + meetingSignalData.meetingCode + " event:" + meetingSignalData.meetingEvent + " ,because now only call msg is accept");
                        continue;
                    }
                }
            }

            boolean globalResult = true;
            for (SignalVerifyStrategy strategy : mSignalVerifyStrategies) {


                // 测试环境屏蔽异常时间嗅探
                if ((SourcingBase.getInstance().getRuntimeContext().isHttpsHook() || SourcingBase.getInstance().getRuntimeContext().isDebug()) && (strategy instanceof TimeoutVerifyStrategy)) {
                    if (DebugCheckUtils.closeTimoutVerify) {
                        LogUtil.logUt(TAG, "not verify signal timeout:" + meetingSignalData.meetingCode + "meetingEvent:" + meetingSignalData.meetingEvent + " ,because you close the function");
                        continue;
                    }
                }
                VerifyResult result = strategy.verify(meetingSignalData);
                // break stops at the first rejection, so a signal is tracked with a single
                // strategy reason.
                if (!result.isValid) {
                    globalResult = false;
                    trackMap.addMap("status", "throw").addMap("reason", result.errorMsg);
                    TrackUtil.sendCustomEvent("2022MC_MEETING_SIGNAL_FILTER", trackMap);
                    LogUtil.logUt(TAG, "throw signal:" + meetingSignalData.meetingCode + " meetingEvent:" + meetingSignalData.meetingEvent + " event:" + meetingSignalData.meetingEvent + " " + result.errorMsg);
                    break;
                }
            }

            // 同一批次会议将要结束的信号需要过滤掉
            if (isMeetingWillEnd(meetingSignalData, signals)) {
                globalResult = false;
                trackMap.addMap("status", "throw").addMap("reason", "the meeting is already end");
                TrackUtil.sendCustomEvent("2022MC_MEETING_SIGNAL_FILTER", trackMap);
                LogUtil.logUt(TAG, "throw signal:" + meetingSignalData.meetingCode + " meetingEvent:" + meetingSignalData.meetingEvent + " event:" + meetingSignalData.meetingEvent + " the meeting is already end");
            }
            if (globalResult) {
                acceptSignals.add(meetingSignalData);
            }
        }
        return acceptSignals;
    }

    public void addSignalHandler(SignalHandler signalHandler) {
        // Registration order is notification order; a handler added twice is called twice per
        // signal, and removeSignalHandler drops only one entry.
        mSignalHandlers.add(signalHandler);
    }

    public void removeSignalHandler(SignalHandler signalHandler) {
        mSignalHandlers.remove(signalHandler);
    }

}
