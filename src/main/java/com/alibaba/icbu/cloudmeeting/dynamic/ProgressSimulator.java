package com.alibaba.icbu.cloudmeeting.dynamic;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives a listener's progress while a download's length is unknown: the percent climbs in
 * shrinking steps and never reaches 100, so only the download's own completion ends it.
 */
public class ProgressSimulator {
    private static final long PERIOD_MS = 200;
    private static final int MAX_SIMULATED_PERCENT = 99;

    private final DownloadProgressListener mListener;
    private Timer mTimer;
    private int mPercent;

    public ProgressSimulator(DownloadProgressListener listener) {
        mListener = listener;
    }

    public synchronized void start() {
        if (mTimer != null) {
            return;
        }
        mPercent = 0;
        mTimer = new Timer("meeting-download-progress", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, PERIOD_MS, PERIOD_MS);
    }

    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void tick() {
        int percent;
        synchronized (this) {
            if (mTimer == null || mPercent >= MAX_SIMULATED_PERCENT) {
                return;
            }
            // A tenth of what is left, at least one point: 0 -> 10 -> 19 -> 28 ... -> 99.
            mPercent = Math.min(MAX_SIMULATED_PERCENT, mPercent + Math.max(1, (100 - mPercent) / 10));
            percent = mPercent;
        }
        if (mListener != null) {
            mListener.onProgress(percent, -1, -1);
        }
    }
}
