package com.alibaba.intl.android.picture.track;

import com.alibaba.intl.android.picture.utils.LogUtil;

/**
 * Writes sampled image request records to the log while the stat monitor is enabled; failures
 * are always written.
 */
public class DefaultImageInfoTracker implements ImageInfoTracker {

    private static final String TAG = "ImageInfoTracker";

    private final DefaultImageStatMonitor mMonitor;

    public DefaultImageInfoTracker(DefaultImageStatMonitor monitor) {
        mMonitor = monitor;
    }

    @Override
    public void onSuccess(TrackInfo trackInfo) {
        if (trackInfo == null || mMonitor == null || !mMonitor.isEnabled() || !TrackSampled.isSampled()) {
            return;
        }
        LogUtil.d(TAG, "success " + trackInfo);
    }

    @Override
    public void onError(TrackInfo trackInfo) {
        if (trackInfo == null || mMonitor == null || !mMonitor.isEnabled()) {
            return;
        }
        LogUtil.w(TAG, "error " + trackInfo);
    }
}
