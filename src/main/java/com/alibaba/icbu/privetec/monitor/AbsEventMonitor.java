/*
 * Measures how long a stream of sampled events stays abnormal and reports each run that exceeds a
 * threshold. Subclasses define what is normal and what the threshold is. onEvent classifies each
 * sample, times runs with getCurrentTime, adds long runs to mTotalAbNormalDuration and then calls
 * reportError. start and stop gate onEvent, and stop resets the run state but keeps the running
 * total.
 */
package com.alibaba.icbu.privetec.monitor;

import android.alibaba.track.base.model.TrackMap;

import androidx.annotation.VisibleForTesting;

/**
 *
 * @param <T> 监听的event
 */
public abstract class AbsEventMonitor<T> {

    private long mLastNormalTime;
    private long mLastAbNormalTime;
    private boolean isLastEventNormal = true;
    private boolean mBeEnable = true;

    /**
     * Length of the current abnormal run; it is cleared once reported or when a normal event
     * arrives.
     */
    protected long mLastAbNormalDuration;
    /**
     * Sum of every reported run; subclasses report it, and stop does not clear it, so it carries
     * across a stop and start.
     */
    protected long mTotalAbNormalDuration;

    /**
     * 获取异常阈值 ,超过找个时间就去上报
     *
     * @return 异常阈值
     */
    public abstract long getAbnormalThresholdMill();

    /**
     * 上报错误
     */
    @VisibleForTesting
    public abstract void reportError();

    /**
     * 数据上报
     * @return 上报的数据
     */
    public TrackMap reportInfoWhenMeetingFinish() {
        return null;
    };
    /**
     * 判断事件是否正常
     * @param t 事件
     * @return 事件是否正常
     */
    public abstract boolean isEventNormal(T t);

    public void start() {
        this.mBeEnable = true;
    }

    public void stop() {
        this.mBeEnable = false;

        mLastAbNormalTime = 0;
        mLastNormalTime = 0;
        mLastAbNormalDuration = 0;
        isLastEventNormal = true;
    }

    /**
     * 监听事件
     * @param t 事件
     */
    public void onEvent(T t) {
        if (!mBeEnable) {
            return;
        }

        final boolean isEventNormal = isEventNormal(t);
        long timeMillis = getCurrentTime();

        // For two normal events in a row, a gap wider than the threshold is itself counted as a
        // run; with a 5000 ms threshold, normal events at 1000 and 7000 add 6000 and report.
        if (isEventNormal && isLastEventNormal) {
            if (mLastNormalTime == 0) {
                mLastNormalTime = timeMillis;

                mLastAbNormalDuration = 0;
                isLastEventNormal = true;
                return;
            }

            if (timeMillis - mLastNormalTime > getAbnormalThresholdMill()) {
                mLastAbNormalDuration = timeMillis - mLastNormalTime;
                mTotalAbNormalDuration += mLastAbNormalDuration;
                reportError();
            }
            mLastNormalTime = timeMillis;
            isLastEventNormal = true;
        } else if (isEventNormal) {
            mLastAbNormalDuration = 0;
            mLastNormalTime = timeMillis;

            mLastAbNormalTime = 0;
            isLastEventNormal = false;
        } else if (isLastEventNormal) {
            mLastAbNormalTime = timeMillis;
            mLastNormalTime = 0;
        } else {
            // While still abnormal, the run is extended; with 5000 ms, abnormal events at 0, 3000
            // and 6000 give 3000 and then 6000, which is reported and cleared.
            mLastAbNormalDuration += timeMillis - mLastAbNormalTime;
            if (mLastAbNormalDuration > getAbnormalThresholdMill()) {
                mTotalAbNormalDuration += mLastAbNormalDuration;
                reportError();
                mLastAbNormalDuration = 0;
            }
            mLastAbNormalTime = timeMillis;
            mLastNormalTime = 0;
        }
        isLastEventNormal = isEventNormal;
    }

    /**
     * onEvent reads time only through this method, so a subclass can substitute the clock.
     */
    @VisibleForTesting
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }


}
