/*
 * Drives FpsFrameCallback on the current thread's Choreographer. Each frame's heartBeat posts the
 * same callback again, so counting runs frame after frame. stopTracker ends the loop: it clears
 * the listener, removes the pending callback and drops both references, which ends this tracker's
 * use.
 */
package android.alibaba.support.util.fps;

import android.app.Activity;
import android.view.Choreographer;

public class FpsTracker {

    private Choreographer mChoreographer;
    private FpsFrameCallback mFpsFrameCallback;
    private FpsListener mFpsListener;

    public FpsTracker() {
        mChoreographer = Choreographer.getInstance();
        mFpsFrameCallback = new FpsFrameCallback();
        mFpsListener = new FpsListener() {
            @Override
            public void heartBeat() {
                // A posted Choreographer frame callback runs once, so posting it again here is
                // what keeps the per-frame loop going.
                startTracker();
            }
        };
        mFpsFrameCallback.setListener(mFpsListener);
    }

    public void startTracker() {
        if (mChoreographer != null) {
            mChoreographer.postFrameCallback(mFpsFrameCallback);
        }
    }

    public void stopTracker(Activity activity) {
        stopTracker(activity, false);
    }

    public void stopTracker(Activity activity, boolean needTrack) {
        if (mFpsFrameCallback != null && mChoreographer != null) {
            mFpsFrameCallback.reset(activity, needTrack);
            mFpsFrameCallback.setListener(null);
            mChoreographer.removeFrameCallback(mFpsFrameCallback);
            // After this, setBaseJankFps has no effect on this tracker.
            mFpsFrameCallback = null;
            mFpsListener = null;
        }
    }

    public void setBaseJankFps(int fps) {
        if (mFpsFrameCallback != null) {
            mFpsFrameCallback.setBaseJankFps(fps);
        }
    }

}
