/*
 * Wraps a caller's stream listener to time one stream-mode gateway call. The constructor stamps
 * the start time, and the first onReceiveData records the delay to the first data. onFinish or
 * onError then fills in the outcome and total time in a single MtopStatisticData and hands it to
 * MtopRequestMonitor before passing the event on. A null caller listener is allowed, and the
 * events are then only measured.
 */
package com.alibaba.intl.android.mtop.statistic;

import com.alibaba.intl.android.mtop.monitor.MtopRequestMonitor;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Stands between a stream-mode gateway call and the caller's listener: every event goes on to
 * the caller, and when the stream ends, by finish or error, the call's timings go to the
 * response monitors.
 */
public class StatisticMtopStreamListener implements IMtopStreamListener {

    private final IMtopStreamListener mListener;
    private final MtopStatisticData mStatisticData;
    private final long mStartTime;
    /**
     * Zero until the first data arrives, which is how onReceiveData stamps only the first chunk.
     */
    private long mFirstDataTime;

    public StatisticMtopStreamListener(String apiName, String apiVersion, String domain, IMtopStreamListener listener) {
        mListener = listener;
        mStatisticData = new MtopStatisticData(apiName, apiVersion);
        mStatisticData.domain = domain;
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onReceiveData(MtopStreamResponse response, BaseOutDo baseOutDo, int what, Object context) {
        if (mFirstDataTime == 0) {
            mFirstDataTime = System.currentTimeMillis();
            // Time to first data: a call started at 1000 ms whose first chunk arrives at 1250 ms
            // records 250.
            mStatisticData.requestTime = mFirstDataTime - mStartTime;
        }
        if (mListener != null) {
            mListener.onReceiveData(response, baseOutDo, what, context);
        }
    }

    @Override
    public void onFinish(MtopStreamFinishEvent event, int what, Object context) {
        // Reported before the caller's listener is told, so the monitors get the record even if
        // that listener throws.
        report(true, null, null);
        if (mListener != null) {
            mListener.onFinish(event, what, context);
        }
    }

    @Override
    public void onError(MtopStreamErrorEvent event, int what, Object context) {
        report(false, "STREAM_ERROR", null);
        if (mListener != null) {
            mListener.onError(event, what, context);
        }
    }

    private void report(boolean success, String retCode, String retMsg) {
        long now = System.currentTimeMillis();
        mStatisticData.success = success;
        mStatisticData.retCode = retCode;
        mStatisticData.retMsg = retMsg;
        // The total runs to the end of the stream, not just to the first data, and the net total
        // gets the same value.
        mStatisticData.totalTime = now - mStartTime;
        mStatisticData.netTotalTime = mStatisticData.totalTime;
        MtopRequestMonitor.notifyResponseReturn(mStatisticData);
    }
}
