/*
 * Process-wide holder of one FpsTracker at a time. Starting replaces any running tracker without
 * reporting it. Ending stops the tracker with reporting and forgets it, so only the end call sends
 * stats.
 */
package android.alibaba.support.util.fps;

import android.app.Activity;

public class FpsUpload {

    private FpsTracker mTracker;

    private FpsUpload() {

    }

    public static FpsUpload getInstance() {
        return InstanceHolder.sInstance;
    }

    public void startJankFps(Activity activity) {
        // Default jank threshold of 32 milliseconds.
        startJankFps(activity, 32);
    }

    public void startJankFps(Activity activity, int baseJankFps) {
        if (mTracker != null) {
            mTracker.stopTracker(activity);
        }
        mTracker = new FpsTracker();
        mTracker.setBaseJankFps(baseJankFps);
        mTracker.startTracker();
    }

    public void endJankFps(Activity activity) {
        if (mTracker != null) {
            mTracker.stopTracker(activity, true);
            mTracker = null;
        }
    }

    /**
     * Holder idiom: the instance is created when this class first loads, which happens on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static FpsUpload sInstance = new FpsUpload();
    }
}
