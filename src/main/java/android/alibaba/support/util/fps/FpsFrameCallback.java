/*
 * Counts display frames and flags slow ones. The Choreographer calls doFrame once per frame, and
 * any gap between consecutive frame times at or above the millisecond threshold counts as a jank
 * frame. The listener's heartBeat lets the owner post the callback again for the next frame. reset
 * reports the counts for an activity as a stat when asked, then zeroes them.
 */
package android.alibaba.support.util.fps;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.app.Activity;
import android.view.Choreographer;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FpsFrameCallback implements Choreographer.FrameCallback {
    /**
     * Zero until the first frame, so that frame is counted but never compared with an earlier one;
     * reset leaves this value in place.
     */
    private long mLastFrameTimeMillis;
    /**
     * Smallest gap in milliseconds that makes a frame count as jank, inclusive; setBaseJankFps
     * raises any value below 17 to 17, so 10 becomes 17.
     */
    private int mBaseJankMillis = 48;
    private int mJankFpsCount;
    private int mTotalFpsCount;
    private FpsListener mFpsListener = null;

    @Override
    public void doFrame(long frameTimeNanos) {
        long frameTimeMillis = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        if (mLastFrameTimeMillis > 0) {
            // Example with the threshold at 48: frames at 1000 ms and 1050 ms are 50 ms apart, so
            // the second counts as jank, while frames 40 ms apart would not.
            if (frameTimeMillis - mLastFrameTimeMillis >= mBaseJankMillis) {
                mJankFpsCount++;
            }
        }
        mLastFrameTimeMillis = frameTimeMillis;
        mTotalFpsCount++;
        if (mFpsListener != null) {
            mFpsListener.heartBeat();
        }
    }

    private void trackFpsData(Activity activity) {
        if (activity == null) {
            return;
        }
        // Reports only after more than 100 frames, which also keeps the divisor of the rate above
        // zero; 12 jank frames out of 200 give a rate of 6.0 percent.
        if (mTotalFpsCount > 100) {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                LogUtil.d("FpsFrameCallback", " Page: " + activity.getClass().getSimpleName() + " FPS耗时超过 " + mBaseJankMillis + " 占比: " + (mJankFpsCount * 100.0f / mTotalFpsCount) + " Jank数: " + mJankFpsCount + " 总帧数: " + mTotalFpsCount);
            }

            PerformanceTrackInterface ins = PerformanceTrackInterface.getInstance();
            if (ins != null) {
                Map<String, String> dimen = new HashMap<>();
                Map<String, String> measure = new HashMap<>();
                dimen.put("basemillis", "" + mBaseJankMillis);
                dimen.put("activity", "" + activity.getClass().getSimpleName());
                measure.put("jankfps", "" + mJankFpsCount);
                measure.put("totalfps", "" + mTotalFpsCount);
                measure.put("jankRate", "" + (mJankFpsCount * 100.0f / mTotalFpsCount));
                ins.commitStat("ASCApp", "pagejankfps", dimen, measure);
            }
        }
    }

    public void reset(Activity activity, boolean needTrack) {
        if (needTrack) {
            trackFpsData(activity);
        }
        mJankFpsCount = 0;
        mTotalFpsCount = 0;
    }

    public void setBaseJankFps(int fps) {
        if (fps < 17) {
            fps = 17;
        }
        mBaseJankMillis = fps;
    }

    public void setListener(FpsListener listener) {
        mFpsListener = listener;
    }
}
