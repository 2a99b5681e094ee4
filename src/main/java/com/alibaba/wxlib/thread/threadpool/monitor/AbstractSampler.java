/*
 * Base for periodic samplers that call doSample on the shared timer thread from
 * HandlerThreadFactory, between a start call and a stop call. mShouldSample is the on/off flag,
 * and the sampling Runnable reschedules itself only while it is true. start does nothing if the
 * flag is already set or the global monitor switch is off. stop clears the flag and removes the
 * pending callback. The thresholds are left to subclasses to use in doSample.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import com.alibaba.wxlib.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractSampler {
    protected final int aSizeLimit = 2000;

    protected AtomicBoolean mShouldSample = new AtomicBoolean(false);

    protected long mWaitTime = 8000;

    protected long mRunOverTime = 5000;

    protected long mDeadCycleTime = 5000 * 4;

    protected long mSampleInterval = 2000;

    protected BlockInterceptor mBlockInterceptor = BlockInterceptor.DEFAULT;

    private static final int DEFAULT_HOLD = 5000;//ms

    protected static final String SEPARATOR = "\n";

    protected static final SimpleDateFormat TIME_FORMATTER =
            new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);

    protected HashMap<String, StringBuilder> mBlockThreadStack;


    public AbstractSampler() {
        mBlockThreadStack = new HashMap<>(5);
    }

    /**
     * Values below 5000 are raised to 5000, and the dead-cycle time is four times the run time:
     * setThreshold(3000, 6000) gives wait 5000, run 6000 and dead cycle 24000.
     */
    public void setThreshold(long waitTime, long runTime) {
        if (waitTime < DEFAULT_HOLD) {
            waitTime = DEFAULT_HOLD;
        }

        if (runTime < DEFAULT_HOLD) {
            runTime = DEFAULT_HOLD;
        }

        mWaitTime = waitTime;
        mRunOverTime = runTime;
        mDeadCycleTime = runTime * 4;
    }

    /**
     * Runs on the timer thread. Exceptions from doSample are rethrown only when SysUtil.isDebug()
     * is true; otherwise they are printed and sampling continues.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                doSample();
            } catch (Exception e) {
                e.printStackTrace();
                if (SysUtil.isDebug()) {
                    throw e;
                }
            }

            if (mShouldSample.get()) {
                // Removing first leaves at most one pending copy, even if start posted one in the
                // meantime.
                HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(AbstractSampler.this.mRunnable);
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(AbstractSampler.this.mRunnable, mSampleInterval);
            }

        }
    };

    protected void start() {

        if (mShouldSample.get()) {
            return;
        }

        if (!ThreadPoolMonitorSwitch.sMonitorSwitch) {
            return;
        }

        // The flag is set before posting so that the first run reschedules itself.
        mShouldSample.set(true);
        if (HandlerThreadFactory.getTimerThreadHandler() != null) {
            HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mRunnable);
            // The first sample runs 100 ms after start, and later ones follow every
            // mSampleInterval ms.
            HandlerThreadFactory.getTimerThreadHandler().postDelayed(mRunnable, 100);
        }
    }

    protected void stop() {

        if (!mShouldSample.get()) {
            return;
        }

        mShouldSample.set(false);
        if (HandlerThreadFactory.getTimerThreadHandler() != null) {
            HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mRunnable);
        }
    }

    /**
     * Called on the timer thread once per interval while sampling is on.
     */
    protected abstract void doSample();

}
