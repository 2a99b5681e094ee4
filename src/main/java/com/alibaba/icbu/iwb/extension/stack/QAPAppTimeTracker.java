package com.alibaba.icbu.iwb.extension.stack;

import android.app.Activity;
import android.os.SystemClock;

import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;

/**
 * Measures how long a plugin page stays in front: from the start of tracking to its end, written
 * to the page's log.
 */
public class QAPAppTimeTracker {

    private final Activity mActivity;
    private QAPAppPageRecord mRecord;
    private long mStartTime;

    public QAPAppTimeTracker(Activity activity) {
        mActivity = activity;
    }

    public void onTrackStart(QAPAppPageRecord record) {
        mRecord = record;
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void onTrackEnd() {
        if (mRecord == null || mStartTime <= 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        IWBLogUtilsExt.d(mRecord, "page shown " + duration + "ms"
            + (mActivity != null ? " in " + mActivity.getClass().getSimpleName() : ""));
        mStartTime = 0;
    }
}
